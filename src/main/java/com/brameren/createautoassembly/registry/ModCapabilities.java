/*
 * During mod-bus capability registration, exposes the schematicannon block entity's inventory as
 * the block item handler capability, so code that moves items can query it.
 */
package com.brameren.createautoassembly.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Exposes the schematicannon's inventory as an item handler capability. */
@EventBusSubscriber(modid = "createautoassembly", bus = EventBusSubscriber.Bus.MOD)
public final class ModCapabilities {
    private ModCapabilities() {
    }

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // The side argument is ignored: every face, and a null side, gets the same inventory
        // object.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.PHYSICS_SCHEMATICANNON.get(),
                (blockEntity, side) -> blockEntity.inventory());
    }
}
