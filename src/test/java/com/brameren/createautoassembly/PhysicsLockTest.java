/*
 * Exercises the Physics Lock: how redstone power sets its POWERED state, the cube-shaped field
 * that blocksAssemblyAt reports, and how the config cap limits that field. It also checks how the
 * client block entity eases its engage value toward full and how the renderer colours and winds
 * the accent faces. Power changes are made in the server level, and the client copy is read from
 * the host's client level after ticks have synced it.
 */
package com.brameren.createautoassembly;

import static com.brameren.createautoassembly.block.PhysicsLockBlock.blocksAssemblyAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.entity.PhysicsLockBlockEntity;
import com.brameren.createautoassembly.client.ModRenderTypes;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PhysicsLockTest extends ModTest {
    /** Redstone switches POWERED; the field is a cube of radius signal - 1, capped by the config; unpowered it blocks nothing. */
    @Test
    void signalSetsFieldRadius() {
        BlockPos lock = new BlockPos(2500, 64, 100), side = lock.offset(-1, 0, 0);
        place(lock, ModBlocks.PHYSICS_LOCK.get().defaultBlockState());
        assertFalse(blocksAssemblyAt(level, lock));
        // Signal 3 gives radius 3 - 1 = 2, so (2, 2, -2) is a corner inside the cube and (3, 0, 0)
        // lies outside it.
        place(side, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 3));
        assertTrue(level.getBlockState(lock).getValue(PhysicsLockBlock.POWERED));
        assertTrue(blocksAssemblyAt(level, lock.offset(2, 2, -2)));
        assertFalse(blocksAssemblyAt(level, lock.offset(3, 0, 0)));
        // A redstone block gives signal 15, so the radius would be 14; the cap of 5 set below cuts
        // it to 5, so offset 5 is blocked and offset 6 is not.
        place(side, Blocks.REDSTONE_BLOCK.defaultBlockState());
        ModConfigSpec.IntValue max = ModConfig.SPEC.getValues().get("physics_lock.maxRadius");
        max.set(5);
        // The config value is shared by every test, so it is put back to its default of 14 even
        // when an assertion fails.
        try {
            assertTrue(blocksAssemblyAt(level, lock.offset(5, 0, 0)));
            assertFalse(blocksAssemblyAt(level, lock.offset(6, 0, 0)));
        } finally {
            max.set(14);
        }
        place(side, Blocks.AIR.defaultBlockState());
        assertFalse(level.getBlockState(lock).getValue(PhysicsLockBlock.POWERED));
        assertFalse(blocksAssemblyAt(level, lock));
    }

    /** The client copy blends the engage 1/16 per tick and the renderer's accent faces, wound outward, turn from amber at half to red. */
    @Test
    void clientBlendsEngageAndRendererDrawsIt() {
        BlockPos lock = new BlockPos(2600, 64, 100);
        place(lock, ModBlocks.PHYSICS_LOCK.get().defaultBlockState());
        // One tick lets the client level receive the block entity before it is looked up.
        tick(1);
        PhysicsLockBlockEntity client = (PhysicsLockBlockEntity) host.clientLevel.getBlockEntity(lock);
        place(lock.offset(-1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // 8 ticks at 1/16 per tick give 8 / 16 = 0.5, the point where the colour is amber.
        tick(8);
        assertEquals(0.5f, client.blend(1));
        RecordingBufferSource.Vertex v = AssemblerTest.draw(client).vertices(ModRenderTypes.ACCENT_FACES).get(0);
        assertEquals(List.of(1f, 0.72f, 0.15f), List.of(v.r, v.g, v.b));
        // 8 more ticks reach 1.0, and the colour turns red.
        tick(8);
        assertEquals(1f, client.blend(1));
        v = AssemblerTest.draw(client).vertices(ModRenderTypes.ACCENT_FACES).get(0);
        assertEquals(List.of(0.92f, 0.18f, 0.16f), List.of(v.r, v.g, v.b));

        // Each face of the first box is wound counter-clockwise seen from outside, so culling keeps it.
        List<Vector3f> box = AssemblerTest.draw(client).vertices(ModRenderTypes.ACCENT_FACES).subList(0, 24).stream()
                .map(p -> new Vector3f(p.x, p.y, p.z)).toList();
        // The mean of the 24 vertices, six quads of four, lies at the box's centre.
        Vector3f centre = new Vector3f();
        box.forEach(p -> centre.add(p.x / 24, p.y / 24, p.z / 24));
        for (int i = 0; i < 24; i += 4) {
            // The cross product of two edges from each quad's first corner is its normal by the
            // right-hand rule, so a positive dot product with the outward vector means
            // counter-clockwise seen from outside.
            Vector3f normal = new Vector3f(box.get(i + 1)).sub(box.get(i)).cross(new Vector3f(box.get(i + 2)).sub(box.get(i)));
            assertTrue(normal.dot(new Vector3f(box.get(i)).sub(centre)) > 0, "face " + i / 4);
        }
    }
}
