/*
 * Tests the automatic physics disassembler on Sable sub-levels and supplies static helpers that
 * CommandsTest imports. `structure` assembles stone into a sub-level through AreaAssembly, `plot`
 * maps a world position into that sub-level's plot, and `locked` adds a powered Physics Lock. A
 * disassembler placed at a plot position rides the sub-level, and redstone edges there start or
 * cancel its charge.
 */
package com.brameren.createautoassembly;

import static org.junit.jupiter.api.Assertions.*;

import com.brameren.createautoassembly.registry.ModBlocks;
import com.brameren.createautoassembly.sable.AreaAssembly;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class DisassemblerTest extends ModTest {
    static void set(BlockPos pos, Block block) {
        place(pos, block.defaultBlockState());
    }

    static Block at(BlockPos pos) {
        return level.getBlockState(pos).getBlock();
    }

    /**
     * Fills any air position with stone, assembles exactly the given positions and returns the
     * sub-level found in the unit box at the first one. It fails the test if assembly does not
     * return SUCCESS.
     */
    static ServerSubLevel structure(BlockPos... at) {
        for (BlockPos p : at) {
            if (level.getBlockState(p).isAir()) {
                set(p, Blocks.STONE);
            }
        }
        assertEquals(AreaAssembly.Result.SUCCESS, AreaAssembly.assemble(level, List.of(at)));
        BlockPos a = at[0];
        return (ServerSubLevel) Sable.HELPER.getAllIntersecting(level,
                new BoundingBox3d(a.getX(), a.getY(), a.getZ(), a.getX() + 1, a.getY() + 1, a.getZ() + 1)).get(0);
    }

    /**
     * Takes the block's centre, subtracts the pose position and adds the rotation point.
     * Orientation is not applied, so the result is right only while the sub-level is unrotated, as
     * it is whenever these tests call it.
     */
    static BlockPos plot(ServerSubLevel sub, BlockPos world) {
        Pose3d pose = sub.logicalPose();
        Vector3d v = new Vector3d(world.getX() + .5, world.getY() + .5, world.getZ() + .5)
                .sub(pose.position()).add(pose.rotationPoint());
        return BlockPos.containing(v.x, v.y, v.z);
    }

    /** A structure with a Physics Lock placed onto it after assembly, then powered. */
    static ServerSubLevel locked(BlockPos a) {
        // The lock goes one block above a and the redstone block one above a + x, both written
        // into the plot so they travel with the structure.
        ServerSubLevel sub = structure(a);
        set(plot(sub, a.offset(0, 1, 0)), ModBlocks.PHYSICS_LOCK.get());
        set(plot(sub, a.offset(1, 1, 0)), Blocks.REDSTONE_BLOCK);
        return sub;
    }

    /**
     * Reads the tooltip of any goggle-bearing block entity as one string for contains checks.
     */
    private static String goggles(BlockPos pos) {
        List<Component> lines = new ArrayList<>();
        ((IHaveGoggleInformation) level.getBlockEntity(pos)).addToGoggleTooltip(lines, false);
        return lines.stream().map(Component::getString).toList().toString();
    }

    /** On a sub-level a rising edge charges (a falling edge cancels it); after charge and settle timeout the blocks stand where the pose maps them. */
    @Test
    void landsTheStructureItRides() {
        // The disassembler goes on top of the first stone and the power spot on top of the second,
        // both in plot space.
        BlockPos a = new BlockPos(3000, 64, 10);
        ServerSubLevel sub = structure(a, a.offset(1, 0, 0));
        BlockPos d = plot(sub, a.offset(0, 1, 0)), power = plot(sub, a.offset(1, 1, 0));
        set(d, ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get());
        // Moving the pose 5.3 east and turning it a quarter turn about y decides where it lands.
        // rotateY by pi / 2 maps +x to -z, so the redstone, one block +x of the disassembler in
        // the plot, lands one block north of it at a + (5, 1, 0).
        sub.logicalPose().position().add(5.3, 0, 0);
        sub.logicalPose().orientation().rotateY(Math.PI / 2);
        set(power, Blocks.REDSTONE_BLOCK);
        // Ten powered ticks and then a falling edge cancel the charge, and 80 more ticks leave the
        // structure in place.
        tick(10);
        set(power, Blocks.AIR);
        tick(80);
        assertFalse(sub.isRemoved());
        set(power, Blocks.REDSTONE_BLOCK);
        tick(40);
        assertFalse(sub.isRemoved());
        tick(20);
        assertTrue(sub.isRemoved());
        BlockPos landing = a.offset(5, 1, 0);
        assertEquals(ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get(), at(landing));
        assertEquals(Blocks.REDSTONE_BLOCK, at(landing.offset(0, 0, -1)));
        assertEquals(Blocks.STONE, at(landing.offset(0, -1, 0)));
        assertEquals(Blocks.STONE, at(landing.offset(0, -1, -1)));
        // The plot position is emptied, so the blocks were moved, not copied.
        assertTrue(level.getBlockState(d).isAir());
    }

    /** Off a sub-level a rising edge records that it is not on one; a locked or spinning sub-level is refused as locked or driven. */
    @Test
    void refusesOffSubLevelAndLocked() {
        // A disassembler on plain ground records that it is not on a structure as soon as it is
        // powered.
        BlockPos g = new BlockPos(3050, 64, 10);
        set(g, ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get());
        set(g.offset(1, 0, 0), Blocks.REDSTONE_BLOCK);
        assertTrue(goggles(g).contains("Not on a physics structure"));

        BlockPos a = new BlockPos(3060, 64, 10);
        ServerSubLevel sub = locked(a);
        BlockPos d = plot(sub, a.offset(0, 0, 2));
        set(d, ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get());
        set(d.offset(0, 0, 1), Blocks.REDSTONE_BLOCK);
        // The refusal is stored at once under LastResult in the saved tag, and the locked
        // structure stays for 80 ticks.
        assertEquals("LOCKED", level.getBlockEntity(d).saveWithoutMetadata(level.registryAccess()).getString("LastResult"));
        assertTrue(goggles(d).contains("A Physics Lock holds this structure"));
        tick(80);
        assertFalse(sub.isRemoved());

        BlockPos b = new BlockPos(3080, 64, 10);
        ServerSubLevel spun = structure(b);
        // Spinning the body about y makes the disassembler refuse it as DRIVEN.
        RigidBodyHandle.of(spun).setAngularVelocity(new Vector3d(0, 1, 0));
        BlockPos e = plot(spun, b.offset(0, 1, 0));
        set(e, ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get());
        set(e.offset(1, 0, 0), Blocks.REDSTONE_BLOCK);
        assertEquals("DRIVEN", level.getBlockEntity(e).saveWithoutMetadata(level.registryAccess()).getString("LastResult"));
        assertTrue(goggles(e).contains("The structure is being driven"));
    }
}
