/*
 * Declares the mod's four block entity types in a deferred register under the createautoassembly
 * namespace. Each supplier builds its type from the block entity constructor and the matching
 * block in ModBlocks. The holders resolve only after register(bus) attaches BLOCK_ENTITIES to the
 * mod event bus and the registry event fires, so calling get() earlier fails.
 */
package com.brameren.createautoassembly.registry;

import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsDisassemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.PhysicsLockBlockEntity;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "createautoassembly");

    /**
     * The supplier calls ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER.get(), so it runs only once blocks
     * are registered, and the type accepts only that block as a valid host. build(null) passes no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutomaticPhysicsAssemblerBlockEntity>> AUTOMATIC_PHYSICS_ASSEMBLER =
            BLOCK_ENTITIES.register("automatic_physics_assembler", () -> BlockEntityType.Builder.of(
                            AutomaticPhysicsAssemblerBlockEntity::new,
                            ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutomaticPhysicsDisassemblerBlockEntity>> AUTOMATIC_PHYSICS_DISASSEMBLER =
            BLOCK_ENTITIES.register("automatic_physics_disassembler", () -> BlockEntityType.Builder.of(
                            AutomaticPhysicsDisassemblerBlockEntity::new,
                            ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhysicsLockBlockEntity>> PHYSICS_LOCK =
            BLOCK_ENTITIES.register("physics_lock", () -> BlockEntityType.Builder.of(
                            PhysicsLockBlockEntity::new,
                            ModBlocks.PHYSICS_LOCK.get())
                    .build(null));

    /**
     * ModCapabilities looks this type up to expose the cannon's inventory as an item handler, so
     * it must resolve before capability registration.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhysicsSchematicannonBlockEntity>> PHYSICS_SCHEMATICANNON =
            BLOCK_ENTITIES.register("physics_schematicannon", () -> BlockEntityType.Builder.of(
                            PhysicsSchematicannonBlockEntity::new,
                            ModBlocks.PHYSICS_SCHEMATICANNON.get())
                    .build(null));

    private ModBlockEntities() {
    }

    /**
     * Must be called with the mod event bus before the registry events fire; otherwise none of the
     * holders above ever resolve.
     */
    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
