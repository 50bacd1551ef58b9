/*
 * Registers the selected_points data component, a list of block positions carried on item stacks.
 * Its persistent codec saves the list with the stack, and its stream codec sends it to clients, so
 * both sides see the same positions.
 */
package com.brameren.createautoassembly.registry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "createautoassembly");

    /** Block positions selected with an item, saved and synced to clients. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<BlockPos>>> SELECTED_POINTS =
            COMPONENTS.registerComponentType("selected_points", builder -> builder
                    .persistent(BlockPos.CODEC.listOf())
                    .networkSynchronized(BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list())));

    private ModDataComponents() {
    }

    /**
     * Must be called with the mod event bus; otherwise SELECTED_POINTS never resolves and no stack
     * can carry the component.
     */
    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }
}
