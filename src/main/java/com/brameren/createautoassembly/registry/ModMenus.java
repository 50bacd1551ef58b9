/*
 * Registers the schematicannon menu type under createautoassembly. This menu type lets the server
 * open a PhysicsSchematicannonMenu and the client build its own copy of it.
 */
package com.brameren.createautoassembly.registry;

import com.brameren.createautoassembly.menu.PhysicsSchematicannonMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu types. */
public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "createautoassembly");

    /**
     * IMenuTypeExtension.create takes a constructor that also reads a buffer, so the server can
     * send extra data with the open request for the client-side menu to decode.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PhysicsSchematicannonMenu>> PHYSICS_SCHEMATICANNON =
            MENUS.register("physics_schematicannon",
                    () -> IMenuTypeExtension.create(PhysicsSchematicannonMenu::new));

    private ModMenus() {
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
