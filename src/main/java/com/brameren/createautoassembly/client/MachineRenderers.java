/*
 * Holds the three machine renderers and shared helpers that draw a box's faces as quads and its
 * edges as line pairs. The pose stack arrives at the block's lower corner, so world positions are
 * made relative by subtracting the block position. For example, a hologram cell at (12,65,10) for
 * a block at (10,64,10) is drawn at (2,1,0). Animation values are read with partialTick, so motion
 * is smooth between ticks.
 */
package com.brameren.createautoassembly.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsDisassemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.LaunchedBlock;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The machines' block entity renderers, each drawing only what its block entity exposes for
 * drawing, in the block's own frame.
 */
public final class MachineRenderers {

    private MachineRenderers() {
    }

    /** The hologram of the blocks an assembler is about to lift, fading in with the charge. */
    public static class Assembler implements BlockEntityRenderer<AutomaticPhysicsAssemblerBlockEntity> {
        public Assembler(BlockEntityRendererProvider.Context context) {}

        @Override
        public void render(AutomaticPhysicsAssemblerBlockEntity be, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int packedLight, int packedOverlay) {
            // hologramBlocks needs the level, so nothing is drawn before the block entity has one.
            if (!be.isCharging() || be.getLevel() == null) return;
            // Faces fade from 0.15 up to 0.5. With progress 0.5 and animation 1, alpha is 0.15 +
            // 0.175 = 0.325. Edges use twice that value, so they stay more visible than the faces.
            float alpha = 0.15f + 0.35f * be.chargeProgress(partialTick) * be.animation(partialTick);
            Matrix4f m = poseStack.last().pose();
            VertexConsumer faces = buffers.getBuffer(ModRenderTypes.HOLOGRAM_FACES);
            VertexConsumer lines = buffers.getBuffer(ModRenderTypes.HOLOGRAM_LINES);
            BlockPos origin = be.getBlockPos();
            for (BlockPos pos : be.hologramBlocks(be.getLevel())) {
                BlockPos p = pos.subtract(origin);
                faces(m, faces, p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1,
                        0.30f, 0.85f, 1.0f, alpha);
                edges(m, lines, p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1,
                        0.30f, 0.85f, 1.0f, alpha * 2f);
            }
        }
    }

    /** A frame around the disassembler that closes in as the charge eases up. */
    public static class Disassembler implements BlockEntityRenderer<AutomaticPhysicsDisassemblerBlockEntity> {
        public Disassembler(BlockEntityRendererProvider.Context context) {}

        @Override
        public void render(AutomaticPhysicsDisassemblerBlockEntity be, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int packedLight, int packedOverlay) {
            float animation = be.animation(partialTick);
            // Below 0.01 the frame would be practically invisible, so drawing is skipped.
            if (animation < 0.01f) return;
            // At animation 0 the inset is 0.5, a box collapsed to the block's centre. At animation
            // 1 it is -0.1, a box reaching 0.1 beyond each side of the block.
            float inset = 0.5f - 0.6f * animation;
            edges(poseStack.last().pose(), buffers.getBuffer(ModRenderTypes.HOLOGRAM_LINES),
                    inset, inset, inset, 1 - inset, 1 - inset, 1 - inset, 1.0f, 0.55f, 0.15f, animation);
        }
    }

    /** The cannon's barrel and glow, the blocks in flight, and the survey sweep after a print. */
    public static class Schematicannon implements BlockEntityRenderer<PhysicsSchematicannonBlockEntity> {
        public Schematicannon(BlockEntityRendererProvider.Context context) {}

        @Override
        public void render(PhysicsSchematicannonBlockEntity be, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffers, int packedLight, int packedOverlay) {
            BlockPos origin = be.getBlockPos();
            // The pivot comes in world coordinates and is moved into the block frame like
            // everything else.
            Vec3 pivot = be.pivot().subtract(Vec3.atLowerCornerOf(origin));
            float glow = be.glow(partialTick);

            poseStack.pushPose();
            poseStack.translate(pivot.x, pivot.y, pivot.z);
            // Yaw about Y is applied before pitch about X, so the pitch tilts the barrel within
            // the already turned frame.
            poseStack.mulPose(Axis.YP.rotationDegrees(-be.aimYaw(partialTick)));
            poseStack.mulPose(Axis.XP.rotationDegrees(be.aimPitch(partialTick)));
            Matrix4f barrel = poseStack.last().pose();
            float length = (float) PhysicsSchematicannonBlockEntity.BARREL_LENGTH;
            // The barrel is a 0.3-wide box running from the pivot along local -Z, so the aim
            // direction is -Z after the two rotations.
            faces(barrel, buffers.getBuffer(ModRenderTypes.ACCENT_FACES), -0.15f, -0.15f, -length, 0.15f, 0.15f, 0,
                    0.35f, 0.38f, 0.42f, 1f);
            VertexConsumer light = buffers.getBuffer(ModRenderTypes.CANNON_GLOW);
            // The glow quad is 0.16 in half-size against the barrel's 0.15 and sits 0.01 past the
            // muzzle, so it covers the barrel's end face without sharing its plane.
            for (float[] corner : new float[][] {{-0.16f, -0.16f}, {0.16f, -0.16f}, {0.16f, 0.16f}, {-0.16f, 0.16f}}) {
                // 0xF000F0 is the packed value for full block and sky light, so the glow stays
                // bright in the dark.
                light.addVertex(barrel, corner[0], corner[1], -length - 0.01f).setColor(0.3f, 0.85f, 1f, glow)
                        .setUv(0f, 0f).setLight(0xF000F0).setNormal(0f, 0f, -1f);
            }
            poseStack.popPose();

            // After popPose the matrix is the plain block frame again, so shots and the sweep are
            // not rotated with the barrel.
            Matrix4f m = poseStack.last().pose();
            VertexConsumer blocks = buffers.getBuffer(ModRenderTypes.ACCENT_FACES);
            for (LaunchedBlock shot : be.launched()) {
                // Each shot is a 0.8 cube centred on its interpolated position.
                Vec3 at = shot.position(partialTick).subtract(Vec3.atLowerCornerOf(origin));
                faces(m, blocks, (float) at.x - 0.4f, (float) at.y - 0.4f, (float) at.z - 0.4f,
                        (float) at.x + 0.4f, (float) at.y + 0.4f, (float) at.z + 0.4f, 0.75f, 0.75f, 0.8f, 1f);
            }

            float sweep = be.sweepProgress(partialTick);
            // A negative progress or a missing printed area means there is no sweep to draw.
            if (sweep < 0 || be.printedArea() == null) return;
            // The sweep fraction picks one layer. For example, with minY 60, a span of 10 and
            // sweep 0.45, the layer is 60 + (int) 4.5 = 64.
            int layer = be.printedArea().minY() + (int) (sweep * be.printedArea().getYSpan());
            VertexConsumer lines = buffers.getBuffer(ModRenderTypes.SWEEP_LINES);
            for (BlockPos pos : be.sweepShell()) {
                // Only the shell cells on the current layer are outlined, so the sweep reads as a
                // moving slice.
                if (pos.getY() != layer) continue;
                BlockPos p = pos.subtract(origin);
                edges(m, lines, p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1,
                        0.3f, 0.85f, 1f, glow);
            }
        }
    }

    /** The six faces of a box, in one colour. */
    private static void faces(Matrix4f m, VertexConsumer vc, float x1, float y1, float z1, float x2, float y2, float z2,
                              float r, float g, float b, float a) {
        // Each row holds the four corners of one face as twelve floats, giving six faces in all.
        float[][] quads = {
                {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2}, {x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1},
                {x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1}, {x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2},
                {x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1}, {x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2}
        };
        for (float[] q : quads) {
            // The loop steps by 3 to read each x, y, z triple as one vertex.
            for (int i = 0; i < 12; i += 3) {
                vc.addVertex(m, q[i], q[i + 1], q[i + 2]).setColor(r, g, b, a);
            }
        }
    }

    /** The twelve edges of a box, as line segments with their direction as normal. */
    private static void edges(Matrix4f m, VertexConsumer vc, float x1, float y1, float z1, float x2, float y2, float z2,
                              float r, float g, float b, float a) {
        float[] xs = {x1, x2}, ys = {y1, y2}, zs = {z1, z2};
        // The four (i, j) pairs each give one edge along X, one along Y and one along Z, which
        // makes the twelve edges of the box.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                line(m, vc, x1, ys[i], zs[j], x2, ys[i], zs[j], 1, 0, 0, r, g, b, a);
                line(m, vc, xs[i], y1, zs[j], xs[i], y2, zs[j], 0, 1, 0, r, g, b, a);
                line(m, vc, xs[i], ys[j], z1, xs[i], ys[j], z2, 0, 0, 1, r, g, b, a);
            }
        }
    }

    /**
     * Each segment is exactly two vertices, as the line render types take vertices in pairs.
     */
    private static void line(Matrix4f m, VertexConsumer vc, float x1, float y1, float z1, float x2, float y2, float z2,
                             float nx, float ny, float nz, float r, float g, float b, float a) {
        vc.addVertex(m, x1, y1, z1).setColor(r, g, b, a).setNormal(nx, ny, nz);
        vc.addVertex(m, x2, y2, z2).setColor(r, g, b, a).setNormal(nx, ny, nz);
    }
}
