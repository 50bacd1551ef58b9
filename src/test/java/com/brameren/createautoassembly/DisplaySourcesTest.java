/*
 * Checks the mod's Create display sources end to end: each source is asked for its lines through a
 * display link context at a block position, and the lines are compared as plain strings. One of
 * each machine is placed in the shared level, and every source is first checked against its own
 * machine and all the others. The assembler and lock are then driven with an item use, redstone
 * and game ticks so that their lines change. All positions sit in their own stretch of x, so other
 * test classes working in the same level do not disturb them.
 */
package com.brameren.createautoassembly;

import static com.brameren.createautoassembly.compat.display.ModDisplaySources.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import com.brameren.createautoassembly.registry.ModBlocks;
import com.brameren.createautoassembly.registry.ModItems;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

class DisplaySourcesTest extends ModTest {
    /**
     * Reads a source's lines as plain strings, passing null as the second provideText argument, so
     * each source here gets its text from the context alone.
     */
    private static List<String> text(DeferredHolder<DisplaySource, ?> source, BlockPos pos) {
        return source.get().provideText(new DisplayLinkContext(level, pos), null).stream().map(Component::getString).toList();
    }

    /** Each source prints its own machine's line as the machine changes, and nothing for any other block. */
    @Test
    void sourcesPrintMachineState() {
        BlockPos assembler = new BlockPos(1200, 64, 2);
        BlockPos disassembler = assembler.offset(3, 0, 0);
        BlockPos lock = assembler.offset(6, 0, 0);
        BlockPos cannon = assembler.offset(9, 0, 0);
        place(assembler, ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER.get().defaultBlockState());
        place(disassembler, ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get().defaultBlockState());
        place(lock, ModBlocks.PHYSICS_LOCK.get().defaultBlockState());
        place(cannon, ModBlocks.PHYSICS_SCHEMATICANNON.get().defaultBlockState());
        // Pairs every source with the machine it reads; the assembler and the cannon each carry
        // two sources, so those pairs share a position.
        Map<DeferredHolder<DisplaySource, ?>, BlockPos> own = Map.of(ASSEMBLY_PROGRESS, assembler, ASSEMBLY_RESULT,
                assembler, DISASSEMBLY_PROGRESS, disassembler, LOCK_STATUS, lock, PRINT_PROGRESS, cannon, PRINT_STATUS, cannon);
        own.forEach((source, at) -> {
            // A source aimed at another machine, or at the empty spot three blocks above its own,
            // must give an empty list.
            own.values().stream().filter(p -> !p.equals(at)).forEach(p -> assertEquals(List.of(), text(source, p)));
            assertEquals(List.of(), text(source, at.offset(0, 3, 0)));
        });
        // Freshly placed machines show their idle values before any tick or input.
        assertEquals(List.of("0%"), text(ASSEMBLY_PROGRESS, assembler));
        assertEquals(List.of("None yet"), text(ASSEMBLY_RESULT, assembler));
        assertEquals(List.of("0%"), text(DISASSEMBLY_PROGRESS, disassembler));
        assertEquals(List.of("Released"), text(LOCK_STATUS, lock));
        assertEquals(List.of("0%"), text(PRINT_PROGRESS, cannon));
        assertEquals(List.of("Idle"), text(PRINT_STATUS, cannon));

        var player = player("t1display", assembler.offset(0, 0, 2));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ASSEMBLY_AREA.get()));
        // The assembly area item is used on the assembler, and the redstone block placed north of
        // it then powers it so a charge starts.
        rightClick(player, assembler);
        place(assembler.offset(0, 0, -1), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // With the default 45 charge ticks, 9 ticks give 9 / 45 = 20%.
        tick(9);
        assertEquals(List.of("20%"), text(ASSEMBLY_PROGRESS, assembler));
        // 36 more ticks make 45 in all, so the charge completes and progress falls back to 0%.
        tick(36);
        assertEquals(List.of("0%"), text(ASSEMBLY_PROGRESS, assembler));
        // The attempt ends with "No areas marked", so the single right-click left no finished
        // area.
        assertEquals(List.of("No areas marked"), text(ASSEMBLY_RESULT, assembler));
        // The lock's line flips to Engaged as soon as it is powered, with no tick in between.
        place(lock.offset(0, 0, -1), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(List.of("Engaged"), text(LOCK_STATUS, lock));
    }
}
