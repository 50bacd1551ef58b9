package com.brameren.createautoassembly.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.entity.PhysicsLockBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws coloured accent geometry on the {@link PhysicsLockBlock}.
 *
 * <p>The accent colour follows {@link PhysicsLockBlockEntity#blend}: <b>green</b> at 0,
 * <b>amber</b> at 0.5 and <b>red</b> at 1.
 *
 * <p><b>Facing:</b> the geometry is authored for facing {@code NORTH}. For any other facing
 * the whole stage is rotated about Y by the facing's y-rotation.
 */
public class PhysicsLockRenderer implements BlockEntityRenderer<PhysicsLockBlockEntity> {

    /** Colour gradient stops: GREEN at blend 0, AMBER at 0.5, RED at 1. */
    private static final float[] GREEN = {0.20f, 0.82f, 0.38f};
    private static final float[] AMBER  = {1.00f, 0.72f, 0.15f};
    private static final float[] RED    = {0.92f, 0.18f, 0.16f};

    /**
     * One block pixel. Geometry below is given in pixels from 0 to 16 and scaled by U, so 8 px
     * becomes 0.5 block.
     */
    private static final float U = 1f / 16f;

    public PhysicsLockRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(PhysicsLockBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        // Guards the getValue(FACING) call below, which throws if the current block state lacks
        // that property.
        if (!(state.getBlock() instanceof PhysicsLockBlock)) return;

        // ramp does not clamp, because Mth.lerp extrapolates. A blend outside 0..1 gives colours
        // beyond the gradient stops.
        float blend = be.blend(partialTick);

        // GREEN(0) → AMBER(0.5) → RED(1).
        float br = ramp(blend, 0), bg = ramp(blend, 1), bb = ramp(blend, 2);

        // The POSITION_COLOR format carries no light or overlay, so packedLight and packedOverlay
        // have no effect and the accents look equally bright in any light.
        VertexConsumer trim = buffers.getBuffer(ModRenderTypes.ACCENT_FACES);

        // Geometry is authored for NORTH; rotate about the block centre to the block's facing.
        poseStack.pushPose();
        // The rotation must sit between these two translates so it pivots about the block centre.
        // Without them the geometry would swing around the block's corner.
        poseStack.translate(0.5, 0.5, 0.5);
        // The angle is negated, so EAST (90) turns the stage by -90° about +Y.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRotation(state.getValue(PhysicsLockBlock.FACING))));
        poseStack.translate(-0.5, -0.5, -0.5);

        renderJaws(poseStack, trim, br, bg, bb);

        poseStack.popPose();
    }

    /** All accent parts, in the authored-NORTH frame. */
    private static void renderJaws(PoseStack stack, VertexConsumer trim, float br, float bg, float bb) {
        box(stack, trim, 6f, 12.5f, 6f, 10f, 16f, 10f, br, bg, bb);
        twisted(stack, trim, 6.45f, 13.6f, 6.45f, 9.55f, 15.4f, 9.55f, br, bg, bb);
        box(stack, trim, 5f, 3f, 3.5f, 11f, 7f, 4.5f, br, bg, bb);

        box(stack, trim, 3f, 12.2f, 1.75f, 13f, 12.8f, 2.5f, br, bg, bb);
        box(stack, trim, 3f, 12.2f, 13.5f, 13f, 12.8f, 14.25f, br, bg, bb);
        box(stack, trim, 1.75f, 12.2f, 3f, 2.5f, 12.8f, 13f, br, bg, bb);
        box(stack, trim, 13.5f, 12.2f, 3f, 14.25f, 12.8f, 13f, br, bg, bb);
        // Each corner box spans 2.5 px from p-0.25 to p+2.25. For example, p = 13 gives
        // 12.75..15.25.
        for (float[] p : new float[][] {{1f, 1f}, {13f, 1f}, {1f, 13f}, {13f, 13f}}) {
            box(stack, trim, p[0] - 0.25f, 6f, p[1] - 0.25f, p[0] + 2.25f, 7.2f, p[1] + 2.25f, br, bg, bb);
        }

        box(stack, trim, 2.75f, 9.4f, 2.75f, 13.25f, 10.6f, 13.25f, br, bg, bb);
        twisted(stack, trim, 3.25f, 9.55f, 3.25f, 12.75f, 10.45f, 12.75f, br, bg, bb);

        // Four jaw inlays, each tilted 22.5° about its own hinge point.
        jawInlay(stack, trim, Axis.XP, 22.5f, 8f, 13f, 5f, 6.5f, 14.5f, 2.7f, 9.5f, 15.25f, 4.7f, br, bg, bb);
        // The hinges mirror the previous inlay's across z = 8, and the sign of the angle flips so
        // the two tilt symmetrically. The Z-axis pair below does the same across x = 8.
        jawInlay(stack, trim, Axis.XP, -22.5f, 8f, 13f, 11f, 6.5f, 14.5f, 11.3f, 9.5f, 15.25f, 13.3f, br, bg, bb);
        jawInlay(stack, trim, Axis.ZP, -22.5f, 5f, 13f, 8f, 2.7f, 14.5f, 6.5f, 4.7f, 15.25f, 9.5f, br, bg, bb);
        jawInlay(stack, trim, Axis.ZP, 22.5f, 11f, 13f, 8f, 11.3f, 14.5f, 6.5f, 13.3f, 15.25f, 9.5f, br, bg, bb);
    }

    /**
     * Piecewise linear, per channel c (0 = red, 1 = green, 2 = blue). For blend 0.75: t = 0.5
     * between AMBER and RED, so green = lerp(0.5, 0.72, 0.18) = 0.45.
     */
    private static float ramp(float blend, int c) {
        // At exactly 0.5 the second branch gives t = 0, which is AMBER, so the two halves meet
        // without a jump.
        return blend < 0.5f
                ? Mth.lerp(blend * 2f, GREEN[c], AMBER[c])
                : Mth.lerp((blend - 0.5f) * 2f, AMBER[c], RED[c]);
    }

    /** A box rotated 45° about the block's vertical centre axis. */
    private static void twisted(PoseStack s, VertexConsumer vc,
                                float x1, float y1, float z1, float x2, float y2, float z2,
                                float r, float g, float b) {
        s.pushPose();
        // The pivot is given in blocks, not pixels, and y stays at 0 so the turn is about the
        // vertical centre axis.
        s.translate(0.5, 0.0, 0.5);
        s.mulPose(Axis.YP.rotationDegrees(45f));
        s.translate(-0.5, 0.0, -0.5);
        box(s, vc, x1, y1, z1, x2, y2, z2, r, g, b);
        s.popPose();
    }

    /** A box rotated by {@code degrees} about {@code axis} through the hinge point (in pixels). */
    private static void jawInlay(PoseStack s, VertexConsumer vc, Axis axis, float degrees,
                                 float hx, float hy, float hz,
                                 float x1, float y1, float z1, float x2, float y2, float z2,
                                 float r, float g, float b) {
        s.pushPose();
        // The hinge arrives in pixels, so it is scaled by U before it serves as the pivot.
        s.translate(hx * U, hy * U, hz * U);
        s.mulPose(axis.rotationDegrees(degrees));
        s.translate(-hx * U, -hy * U, -hz * U);
        box(s, vc, x1, y1, z1, x2, y2, z2, r, g, b);
        s.popPose();
    }

    /** A one-colour axis-aligned box in block-pixel units (1/16), emitting all six faces. */
    private static void box(PoseStack stack, VertexConsumer vc,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            float r, float g, float b) {
        // AABB orders each coordinate pair, so corners passed in either order give the same box.
        AABB p = new AABB(x1 * U, y1 * U, z1 * U, x2 * U, y2 * U, z2 * U);
        Matrix4f m = stack.last().pose();
        float minX = (float) p.minX, minY = (float) p.minY, minZ = (float) p.minZ;
        float maxX = (float) p.maxX, maxY = (float) p.maxY, maxZ = (float) p.maxZ;
        // All six faces are emitted, even ones hidden inside other parts. ACCENT_FACES keeps the
        // default back-face culling, so each face is wound counter-clockwise seen from outside.
        for (Direction f : Direction.values()) {
            switch (f) {
                case DOWN  -> quad(m, vc, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, r, g, b);
                case UP    -> quad(m, vc, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, r, g, b);
                case NORTH -> quad(m, vc, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, r, g, b);
                case SOUTH -> quad(m, vc, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b);
                case WEST  -> quad(m, vc, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, r, g, b);
                case EAST  -> quad(m, vc, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, r, g, b);
            }
        }
    }

    private static void quad(Matrix4f m, VertexConsumer vc,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             float r, float g, float b) {
        // Alpha is fixed at 1 to match the opaque ACCENT_FACES type.
        vc.addVertex(m, x1, y1, z1).setColor(r, g, b, 1f);
        vc.addVertex(m, x2, y2, z2).setColor(r, g, b, 1f);
        vc.addVertex(m, x3, y3, z3).setColor(r, g, b, 1f);
        vc.addVertex(m, x4, y4, z4).setColor(r, g, b, 1f);
    }

    /** Stage yaw (degrees about +Y) that maps the authored-NORTH frame onto {@code facing}. */
    private static float yRotation(Direction facing) {
        return switch (facing) {
            case SOUTH -> 180f;
            case WEST  -> 270f;
            case EAST  -> 90f;
            // Every facing not listed above, NORTH included, keeps the authored orientation.
            default    -> 0f;
        };
    }
}
