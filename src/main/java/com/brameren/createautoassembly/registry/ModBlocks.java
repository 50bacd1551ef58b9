/*
 * Declares the mod's four blocks, each with its material properties, in a deferred register under
 * createautoassembly. ModItems wraps each block as a block item, and ModBlockEntities binds a
 * block entity type to each. The suppliers run at registration time, which happens only after
 * register(bus) has attached the register to the mod event bus.
 */
package com.brameren.createautoassembly.registry;

import com.brameren.createautoassembly.block.AutomaticPhysicsAssemblerBlock;
import com.brameren.createautoassembly.block.AutomaticPhysicsDisassemblerBlock;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.PhysicsSchematicannonBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("createautoassembly");

    /**
     * strength(3.5f, 6.0f) sets hardness 3.5 and blast resistance 6.0. requiresCorrectToolForDrops
     * means the block drops nothing unless it is mined with a tool that its tags accept.
     */
    public static final DeferredBlock<AutomaticPhysicsAssemblerBlock> AUTOMATIC_PHYSICS_ASSEMBLER =
            BLOCKS.register("automatic_physics_assembler", () -> new AutomaticPhysicsAssemblerBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.5f, 6.0f)
                            .sound(SoundType.NETHERITE_BLOCK)
                            .requiresCorrectToolForDrops()));

    /**
     * Same hardness, resistance and tool rule as the assembler; only the map colour and the sound
     * differ.
     */
    public static final DeferredBlock<AutomaticPhysicsDisassemblerBlock> AUTOMATIC_PHYSICS_DISASSEMBLER =
            BLOCKS.register("automatic_physics_disassembler", () -> new AutomaticPhysicsDisassemblerBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_ORANGE)
                            .strength(3.5f, 6.0f)
                            .sound(SoundType.COPPER)
                            .requiresCorrectToolForDrops()));

    /**
     * The lock is the toughest block here, with hardness 4.0 and blast resistance 8.0. noOcclusion
     * stops the game treating it as a full opaque cube for face culling and light.
     */
    public static final DeferredBlock<PhysicsLockBlock> PHYSICS_LOCK =
            BLOCKS.register("physics_lock", () -> new PhysicsLockBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GREEN)
                            .strength(4.0f, 8.0f)
                            .noOcclusion()
                            .sound(SoundType.LANTERN)
                            .requiresCorrectToolForDrops()));

    /**
     * Shares the assembler's hardness and sound but adds noOcclusion like the lock, so faces next
     * to it stay rendered.
     */
    public static final DeferredBlock<PhysicsSchematicannonBlock> PHYSICS_SCHEMATICANNON =
            BLOCKS.register("physics_schematicannon", () -> new PhysicsSchematicannonBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.5f, 6.0f)
                            .noOcclusion()
                            .sound(SoundType.NETHERITE_BLOCK)
                            .requiresCorrectToolForDrops()));

    private ModBlocks() {
    }

    /**
     * Attaches BLOCKS to the mod event bus. ModItems and ModBlockEntities resolve these holders in
     * their suppliers, so they depend on this call having run.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
