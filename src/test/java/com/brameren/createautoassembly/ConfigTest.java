/*
 * Checks the mod's config layout and that the schematicannon reads its place interval from the
 * config while running. The key list pins every value's name and section order. Because the cannon
 * check changes the shared config, it resets the value in finally.
 */
package com.brameren.createautoassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class ConfigTest extends ModTest {
    /** Each value sits in its machine's section; a set interval paces the cannon, out-of-range ones are refused. */
    @Test
    void placeIntervalDrivesCannon() {
        assertEquals(List.of("assembler.chargeTicks", "assembler.range", "assembler.cooldownTicks",
                "disassembler.chargeTicks", "disassembler.settleTimeoutTicks", "disassembler.cooldownTicks",
                "physics_lock.maxRadius", "schematicannon.shotsPerGunpowder", "schematicannon.placeIntervalTicks",
                "schematicannon.maxRange", "schematicannon.sweepTicks"), List.copyOf(ModConfig.SPEC.getValues().keySet()));
        BlockPos pos = new BlockPos(1100, 64, 0);
        place(pos, ModBlocks.PHYSICS_SCHEMATICANNON.get().defaultBlockState());
        // A wire at power 8 gives the cannon a mid-strength signal. At that signal the interval is
        // 2.5 times the configured ticks: 2 gives 5 and 10 gives 25.
        place(pos.offset(1, 0, 0), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 8));
        PhysicsSchematicannonBlockEntity cannon = (PhysicsSchematicannonBlockEntity) level.getBlockEntity(pos);
        ModConfigSpec.IntValue interval = ModConfig.SPEC.getValues().get("schematicannon.placeIntervalTicks");
        assertEquals(5, cannon.placeInterval());
        try {
            interval.set(10);
            assertEquals(25, cannon.placeInterval());
            // Setting 0 or 101 throws and leaves the value at 10.
            assertThrows(IllegalArgumentException.class, () -> interval.set(0));
            assertThrows(IllegalArgumentException.class, () -> interval.set(101));
            assertEquals(10, ModConfig.cannonPlaceIntervalTicks());
        } finally {
            // Sets the value to 2 even when an assertion fails, because later tests read the same
            // static config.
            interval.set(2);
        }
    }
}
