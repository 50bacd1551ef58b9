// Stand-in for Create 6's com.simibubi.create.api.registry.CreateBuiltInRegistries: the display-source registry.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.MappedRegistry;

public final class CreateBuiltInRegistries {
    public static final MappedRegistry<DisplaySource> DISPLAY_SOURCE = new MappedRegistry<>(CreateRegistries.DISPLAY_SOURCE);

    private CreateBuiltInRegistries() {
    }
}
