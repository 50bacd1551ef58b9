/*
 * Drives the automatic physics assembler end to end through the shared test host. A player marks
 * an area with the area item and inserts it into the machine, then redstone charges the machine
 * until it assembles, refuses or says why. `loaded` sets up a machine holding one area, `draw`
 * captures one client render frame and `goggles` reads the goggle lines. Each test then reads
 * results back through lastResult, isCharging and the world. All tests share one level, so each
 * works in its own x range to keep areas and sub-levels apart.
 */
package com.brameren.createautoassembly;

import static com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity.Result.LOCKED;
import static com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity.Result.NO_MASS;
import static com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity.Result.NOTHING_TO_MOVE;
import static com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity.Result.OUT_OF_RANGE;
import static com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity.Result.SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;
import com.brameren.createautoassembly.client.ModRenderTypes;
import com.brameren.createautoassembly.item.AssemblyAreaItem;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.registry.ModBlocks;
import com.brameren.createautoassembly.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

class AssemblerTest extends ModTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState(), POWER = Blocks.REDSTONE_BLOCK.defaultBlockState();

    /**
     * Looks up the renderer the host registered for this block entity type, builds it and renders
     * one frame at partial tick 1 with zero light and overlay. It returns the recorded vertices so
     * callers can count what was drawn. The cast is unchecked because the registry map holds
     * providers of wildcard type.
     */
    @SuppressWarnings("unchecked")
    static RecordingBufferSource draw(BlockEntity be) {
        RecordingBufferSource out = new RecordingBufferSource();
        ((BlockEntityRendererProvider<BlockEntity>) host.renderers.blockEntityRenderers.get(be.getType()))
                .create(new BlockEntityRendererProvider.Context()).render(be, 1, new PoseStack(), out, 0, 0);
        return out;
    }

    /**
     * Reads the goggle tooltip as plain strings with surrounding whitespace stripped, so
     * assertions compare only the words.
     */
    private static List<String> goggles(AutomaticPhysicsAssemblerBlockEntity be) {
        List<Component> lines = new ArrayList<>();
        be.addToGoggleTooltip(lines, false);
        return lines.stream().map(c -> c.getString().strip()).toList();
    }

    /**
     * Places an assembler at `at`, then, with the area item in hand, right-clicks the two corners
     * and then the machine. The order matters because the third click hands the marked area to the
     * machine, which is why callers find the hand empty afterwards.
     */
    private static AutomaticPhysicsAssemblerBlockEntity loaded(ServerPlayer p, BlockPos at, BlockPos from, BlockPos to) {
        place(at, ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER.get().defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ASSEMBLY_AREA.get()));
        rightClick(p, from);
        rightClick(p, to);
        rightClick(p, at);
        return (AutomaticPhysicsAssemblerBlockEntity) level.getBlockEntity(at);
    }

    /** An inserted area becomes a Sable sub-level when a full-signal charge of (45 + 0.6 per block) / 2 ends; the client draws its hologram meanwhile and the result survives save and load. */
    @Test
    void assemblesStoredAreaIntoSubLevel() {
        ServerPlayer p = player("t2asm", new BlockPos(2200, 64, 40));
        BlockPos at = new BlockPos(2200, 64, 50);
        // Fills a 5 x 4 x 5 box from 2203, 64, 50 to 2207, 67, 54: i % 5 steps x, i / 5 % 5 steps
        // z and i / 25 steps y. For example i = 37 lands at 2205, 65, 52, the block checked after
        // assembly.
        for (int i = 0; i < 100; i++) {
            place(new BlockPos(2203 + i % 5, 64 + i / 25, 50 + i / 5 % 5), STONE);
        }
        AutomaticPhysicsAssemblerBlockEntity be = loaded(p, at, new BlockPos(2203, 64, 50), new BlockPos(2207, 67, 54));
        assertTrue(p.getMainHandItem().isEmpty());
        // A right-click with an empty hand takes the area back out: the machine empties and the
        // item returns holding its one box. The next click puts it back in.
        rightClick(p, at);
        assertTrue(be.isEmpty());
        assertEquals(1, AssemblyAreaItem.getBoxes(p.getMainHandItem()).size());
        rightClick(p, at);
        BlockEntity client = host.clientLevel.getBlockEntity(at);
        // Before any signal, the client renders no hologram.
        assertTrue(draw(client).vertices.isEmpty());
        // A redstone block beside the machine gives signal 15, so the goggles show the halved
        // charge time at 0%.
        place(at.offset(-1, 0, 0), POWER);
        assertEquals(List.of("Automatic Physics Assembler", "Assembling: 0%", "2.7 s remaining", "Signal 15/15: 0.50x charge time"), goggles(be));
        tick(1);
        // After one tick the hologram draws 24 vertices per block for all 100 blocks.
        assertEquals(100 * 24, draw(client).vertices(ModRenderTypes.HOLOGRAM_FACES).size());
        // With 100 blocks the charge is (45 + 0.6 x 100) / 2 = 52.5 ticks. So the machine is still
        // charging after 1 + 51 = 52 ticks and finishes on the 53rd.
        tick(51);
        assertTrue(be.isCharging());
        tick(1);
        assertEquals(SUCCESS, be.lastResult());
        // The old world position is air once the blocks have moved into the sub-level.
        assertTrue(level.getBlockState(new BlockPos(2205, 65, 52)).isAir());
        // A double box reaching to 2208, 68, 55 covers the full extent of blocks up to 2207, 67,
        // 54, which finds the new sub-level. Its plot's block bounds are then scanned for stone.
        // Exactly 100 means every block arrived and none was doubled.
        BoundingBox3ic b = Sable.HELPER.getAllIntersecting(level, new BoundingBox3d(2203, 64, 50, 2208, 68, 55)).get(0).getPlot().getBoundingBox();
        int moved = 0;
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int y = b.minY(); y <= b.maxY(); y++) {
                for (int z = b.minZ(); z <= b.maxZ(); z++) {
                    moved += level.getBlockState(new BlockPos(x, y, z)).is(Blocks.STONE) ? 1 : 0;
                }
            }
        }
        assertEquals(100, moved);
        // A fresh block entity loaded from the saved tag must report the same stored area and last
        // result, so both survive a save and reload.
        AutomaticPhysicsAssemblerBlockEntity copy = ModBlockEntities.AUTOMATIC_PHYSICS_ASSEMBLER.get().create(at, be.getBlockState());
        copy.loadWithComponents(be.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(List.of("Automatic Physics Assembler", "Ready: 1 area(s) marked", "Last attempt succeeded", "Moved 100 block(s)"), goggles(copy));
    }

    /** A weak signal stretches the charge and its falling edge cancels it; locked and torch-only groups stay put as LOCKED and NO_MASS; the cooldown refuses a quick restart; breaking drops the area. */
    @Test
    void chargeRulesAndRefusals() {
        // The powered Physics Lock five blocks from the stone pair is what makes that group's
        // attempt LOCKED. The torch pair has no collision shape, which makes its attempt NO_MASS.
        ServerPlayer p = player("t2asm2", new BlockPos(2300, 64, 40));
        BlockPos lock = new BlockPos(2300, 64, 60), stone = new BlockPos(2300, 64, 55), torch = new BlockPos(2330, 64, 53);
        place(lock, ModBlocks.PHYSICS_LOCK.get().defaultBlockState());
        place(lock.offset(1, 0, 0), POWER);
        place(stone, STONE);
        place(stone.offset(0, 0, 1), STONE);
        place(torch, Blocks.TORCH.defaultBlockState());
        place(torch.offset(0, 0, 1), Blocks.TORCH.defaultBlockState());
        AutomaticPhysicsAssemblerBlockEntity locked = loaded(p, new BlockPos(2300, 64, 50), stone, stone.offset(0, 0, 1));
        AutomaticPhysicsAssemblerBlockEntity noMass = loaded(p, new BlockPos(2330, 64, 50), torch, torch.offset(0, 0, 1));
        BlockPos wire = new BlockPos(2299, 64, 50);
        // A wire at power 1 gives the weakest signal, stretching the charge to 4.5 times as the
        // goggles show.
        place(wire, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 1));
        assertEquals(List.of("Automatic Physics Assembler", "Assembling: 0%", "10.4 s remaining", "Signal 1/15: 4.50x charge time"), goggles(locked));
        tick(100);
        // Removing the wire after 100 ticks, well short of the 10.4 s shown, is a falling edge and
        // cancels the charge.
        place(wire, Blocks.AIR.defaultBlockState());
        assertFalse(locked.isCharging());
        // Full-strength power now charges both machines, and both results arrive on the 45th tick.
        place(wire, POWER);
        place(new BlockPos(2329, 64, 50), POWER);
        tick(44);
        assertTrue(locked.isCharging() && noMass.isCharging());
        tick(1);
        assertEquals(LOCKED, locked.lastResult());
        assertEquals(NO_MASS, noMass.lastResult());
        assertEquals("2 block(s) with nothing solid to give mass", goggles(noMass).get(3));
        // Neither refused group moved.
        assertTrue(level.getBlockState(stone).is(Blocks.STONE) && level.getBlockState(torch).is(Blocks.TORCH));
        // An off-on cycle right after the results falls within the cooldown and starts nothing.
        // After 40 more ticks the same cycle starts a charge.
        place(wire, Blocks.AIR.defaultBlockState());
        place(wire, POWER);
        assertFalse(locked.isCharging());
        tick(40);
        place(wire, Blocks.AIR.defaultBlockState());
        place(wire, POWER);
        assertTrue(locked.isCharging());
        // Removing the no-mass machine adds its stored area item as the next entity, so breaking
        // drops the area instead of losing it.
        int dropped = level.entities.size();
        level.removeBlock(new BlockPos(2330, 64, 50), false);
        assertTrue(((ItemEntity) level.entities.get(dropped)).getItem().is(ModItems.ASSEMBLY_AREA.get()));
    }

    /** An area beyond the machine's reach ends OUT_OF_RANGE and an emptied one within it NOTHING_TO_MOVE. */
    @Test
    void distantAndEmptyAreasSayWhy() {
        // The far area lies 40 blocks from its machine and the near one 5 blocks from its own. The
        // near area is emptied after being stored, so that machine holds an area with no blocks to
        // move.
        ServerPlayer p = player("t2asm3", new BlockPos(2400, 64, 40));
        BlockPos far = new BlockPos(2440, 64, 50), near = new BlockPos(2405, 64, 60);
        for (BlockPos pos : List.of(far, far.offset(0, 0, 1), near, near.offset(0, 0, 1))) {
            place(pos, STONE);
        }
        AutomaticPhysicsAssemblerBlockEntity distant = loaded(p, new BlockPos(2400, 64, 50), far, far.offset(0, 0, 1));
        AutomaticPhysicsAssemblerBlockEntity emptied = loaded(p, new BlockPos(2400, 64, 60), near, near.offset(0, 0, 1));
        place(near, Blocks.AIR.defaultBlockState());
        place(near.offset(0, 0, 1), Blocks.AIR.defaultBlockState());
        place(new BlockPos(2399, 64, 50), POWER);
        place(new BlockPos(2399, 64, 60), POWER);
        tick(45);
        assertEquals(OUT_OF_RANGE, distant.lastResult());
        assertEquals(NOTHING_TO_MOVE, emptied.lastResult());
        // The out-of-range area is left in place.
        assertTrue(level.getBlockState(far).is(Blocks.STONE));
    }
}
