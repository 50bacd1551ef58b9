package com.brameren.createautoassembly.sable;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.FreeConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.FreeConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.simulated_team.simulated.config.server.blocks.SimAssembly;
import dev.simulated_team.simulated.service.SimConfigService;
import dev.simulated_team.simulated.util.SimAssemblyHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.slf4j.Logger;

/**
 * Sable access: locating sub-levels, reading their motion, aligning them to
 * the world grid, and finally handing them to Simulated's disassembler.
 *
 * <p>Every call into Sable is guarded by a {@code Throwable} catch that logs
 * and falls back to a safe result.
 */
public final class SubLevels {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Caps the exposed faces that get particles, so a large structure cannot flood the level with
     * packets.
     */
    private static final int LANDING_PARTICLE_LIMIT = 600;

    /**
     * Compared as a squared length against the body's angular velocity.
     */
    private static final double DRIVEN_ANGULAR_VELOCITY = 0.2;

    /**
     * Used only when Simulated's server config is not loaded or cannot be read.
     */
    private static final float DEFAULT_MAX_VELOCITY = 5.0F;
    private static final float DEFAULT_MAX_ANGULAR_VELOCITY = (float) (Math.PI / 2);
    private static final double HALF_PI = Math.PI / 2;

    /**
     * Linear motor gains; the angular ones below are much stiffer so orientation converges
     * alongside position.
     */
    private static final double LINEAR_STIFFNESS = 220.0;
    private static final double LINEAR_DAMPING = 70.0;
    private static final double ANGULAR_STIFFNESS = 13000.0;
    private static final double ANGULAR_DAMPING = 1000.0;

    private static final ConstraintJointAxis[] ANGULAR_AXES = {
            ConstraintJointAxis.ANGULAR_X, ConstraintJointAxis.ANGULAR_Y, ConstraintJointAxis.ANGULAR_Z
    };

    /**
     * Allowed per-axis distance, in blocks, between the anchor centre and a block centre.
     */
    private static final double GRID_TOLERANCE = 0.05;

    private SubLevels() {
    }

    /**
     * World-space centre of a block, following its sub-level when it is
     * riding one.
     */
    public static Vec3 worldCentreOf(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        SubLevel subLevel = containing(blockEntity);
        if (subLevel == null) {
            return pos.getCenter();
        }
        try {
            // The anchor's centre in the sub-level's own coordinates, carried through the pose
            // into world space.
            Vector3d world = subLevel.logicalPose().transformPosition(
                    new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), new Vector3d());
            return new Vec3(world.x, world.y, world.z);
        } catch (Throwable error) {
            LOGGER.error("Sable pose lookup failed for {}", pos, error);
            return pos.getCenter();
        }
    }

    public static SubLevel containing(BlockEntity blockEntity) {
        try {
            return Sable.HELPER.getContaining(blockEntity);
        } catch (Throwable error) {
            LOGGER.error("Sable sub-level lookup failed", error);
            return null;
        }
    }

    /** Every non-null sub-level whose bounds overlap the box. */
    public static List<SubLevel> allIntersecting(Level level, BoundingBox3dc box) {
        try {
            List<SubLevel> found = new ArrayList<>();
            for (SubLevel subLevel : Sable.HELPER.getAllIntersecting(level, box)) {
                if (subLevel != null) {
                    found.add(subLevel);
                }
            }
            return found;
        } catch (Throwable error) {
            LOGGER.error("Sable sub-level enumeration failed", error);
            return List.of();
        }
    }

    /** @return the sub-level containing the position (null: main grid) */
    public static SubLevel containing(Level level, BlockPos pos) {
        try {
            return Sable.HELPER.getContaining(level, pos);
        } catch (Throwable error) {
            LOGGER.error("Sable sub-level lookup failed", error);
            return null;
        }
    }

    /** @return true if the block entity is riding a sub-level. */
    public static boolean isOnSubLevel(BlockEntity blockEntity) {
        return containing(blockEntity) != null;
    }

    /**
     * Pulls the sub-level into the world grid: a spring constraint pinning the
     * anchor block's centre to the nearest block-centre lattice point, with
     * the yaw target snapped to the nearest quarter turn.
     *
     * @return the alignment, or null if it could not be created; callers
     * release it with {@link #endAlignment}.
     */
    public static Alignment beginAlignment(ServerLevel level, SubLevel subLevel, BlockPos anchor) {
        int quarterTurns = quarterTurnsFor(subLevel);
        return createAlignment(level, subLevel, anchor, quarterTurns);
    }

    /**
     * Replaces a running alignment with a fresh constraint aimed at the
     * current nearest lattice point, keeping its quarter turns.
     *
     * @return the new alignment, or null if it could not be created
     */
    public static Alignment refreshAlignment(
            ServerLevel level, SubLevel subLevel, BlockPos anchor, Alignment previous) {
        // Once creation has failed, no further constraint is attempted for this run.
        if (previous == null) {
            return null;
        }
        // The old constraint goes before the new one is added, so two constraints never pull on
        // the body together.
        endAlignment(previous);
        return createAlignment(level, subLevel, anchor, previous.quarterTurns());
    }

    private static Alignment createAlignment(
            ServerLevel level, SubLevel subLevel, BlockPos anchor, int quarterTurns) {
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) {
            LOGGER.warn("Cannot align sub-level {}: not a server sub-level", subLevel.getUniqueId());
            return null;
        }
        try {
            PhysicsPipeline pipeline = SubLevelContainer.getContainer(level).physicsSystem().getPipeline();
            Vector3d localPoint = new Vector3d(
                    anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
            Vector3d worldMid = subLevel.logicalPose().transformPosition(new Vector3d(localPoint), new Vector3d());
            // Nearest block-centre lattice point, e.g. world (3.7, 64.2, -1.3) floors to (3, 64,
            // -2), giving target (3.5, 64.5, -1.5).
            Vector3d target = new Vector3d(worldMid).floor().add(0.5, 0.5, 0.5);
            // Target orientation is pure yaw, so pitch and roll are driven to zero.
            Quaterniond orientation = new Quaterniond().rotateY(quarterTurns * HALF_PI);

            FreeConstraintHandle constraint = (FreeConstraintHandle) pipeline.addConstraint(null, serverSubLevel,
                    new FreeConstraintConfiguration(target, localPoint, orientation));
            if (constraint == null) {
                LOGGER.warn("Cannot align sub-level {}: the physics pipeline refused the constraint",
                        subLevel.getUniqueId());
                return null;
            }
            // Spring-damper motors pull the anchor onto the target point.
            for (ConstraintJointAxis axis : ConstraintJointAxis.LINEAR) {
                constraint.setMotor(axis, 0.0, LINEAR_STIFFNESS, LINEAR_DAMPING, false, 0.0);
            }
            // Stiffer motors turn the body onto the target orientation.
            for (ConstraintJointAxis axis : ANGULAR_AXES) {
                constraint.setMotor(axis, 0.0, ANGULAR_STIFFNESS, ANGULAR_DAMPING, false, 0.0);
            }
            return new Alignment(constraint, quarterTurns);
        } catch (Throwable error) {
            LOGGER.error("Could not start alignment for sub-level {}", subLevel.getUniqueId(), error);
            return null;
        }
    }

    public static void endAlignment(Alignment alignment) {
        try {
            FreeConstraintHandle constraint = (alignment == null) ? null : alignment.constraint();
            // Null alignment or a handle that is no longer valid is a no-op, so releasing twice
            // does nothing.
            if (constraint != null && constraint.isValid()) {
                constraint.remove();
            }
        } catch (Throwable error) {
            LOGGER.error("Could not release alignment constraint", error);
        }
    }

    /** An active grid-alignment constraint with the quarter turns it targets. */
    public record Alignment(FreeConstraintHandle constraint, int quarterTurns) {
    }

    /** @return true once the sub-level has come to rest within the configured velocity cap. */
    public static boolean isSettled(SubLevel subLevel) {
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) {
            // A body whose velocity cannot be read counts as settled, so it never holds up the
            // settle wait.
            return true;
        }
        try {
            RigidBodyHandle handle = RigidBodyHandle.of(serverSubLevel);
            if (handle == null) {
                return true;
            }
            double linear = handle.getLinearVelocity(new Vector3d()).lengthSquared();
            double angular = handle.getAngularVelocity(new Vector3d()).lengthSquared();
            // Squared lengths are compared against squared caps, so no square root is needed.
            return linear <= Mth.square(maxVelocity())
                    && angular <= Mth.square(maxAngularVelocity());
        } catch (Throwable error) {
            LOGGER.error("Could not read velocity for sub-level {}", subLevel.getUniqueId(), error);
            return true;
        }
    }

    /**
     * Whether the body turns faster than {@link #DRIVEN_ANGULAR_VELOCITY} or
     * moves faster than the settle cap.
     */
    public static boolean isDriven(SubLevel subLevel) {
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) {
            return false;
        }
        try {
            RigidBodyHandle handle = RigidBodyHandle.of(serverSubLevel);
            if (handle == null) {
                return false;
            }
            double angular = handle.getAngularVelocity(new Vector3d()).lengthSquared();
            // Either a fast spin or linear speed above the settle cap counts as driven.
            return angular > Mth.square(DRIVEN_ANGULAR_VELOCITY)
                    || handle.getLinearVelocity(new Vector3d()).lengthSquared()
                    > Mth.square(maxVelocity());
        } catch (Throwable error) {
            LOGGER.error("Could not measure motion of sub-level {}", subLevel.getUniqueId(), error);
            return false;
        }
    }

    /** @return whether the anchor block centre sits on a lattice point within tolerance. */
    public static boolean isOnGrid(SubLevel subLevel, BlockPos anchor) {
        try {
            Vector3d worldMid = subLevel.logicalPose().transformPosition(
                    new Vector3d(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5), new Vector3d());
            return offsetFromBlockCentre(worldMid.x) <= GRID_TOLERANCE
                    && offsetFromBlockCentre(worldMid.y) <= GRID_TOLERANCE
                    && offsetFromBlockCentre(worldMid.z) <= GRID_TOLERANCE;
        } catch (Throwable error) {
            LOGGER.error("Could not measure grid offset for sub-level {}", subLevel.getUniqueId(), error);
            // A failed measurement counts as on grid, so it cannot block disassembly.
            return true;
        }
    }

    /**
     * Per-coordinate distance of a world position from the nearest block-centre
     * lattice point: {@code blockCentre(w) = floor(w) + 0.5}.
     */
    private static double offsetFromBlockCentre(double worldCoordinate) {
        // Result lies in [0, 0.5]. For example, 3.7 gives |3.7 - 3.5| = 0.2, and -1.3 gives |-1.3
        // - (-1.5)| = 0.2.
        return Math.abs(worldCoordinate - (Math.floor(worldCoordinate) + 0.5));
    }

    private static float maxVelocity() {
        return simConfig(true, DEFAULT_MAX_VELOCITY);
    }

    private static float maxAngularVelocity() {
        return simConfig(false, DEFAULT_MAX_ANGULAR_VELOCITY);
    }

    private static float simConfig(boolean linear, float fallback) {
        try {
            if (!SimConfigService.INSTANCE.serverLoaded()) {
                return fallback;
            }
            SimAssembly assembly = SimConfigService.INSTANCE.server().assembly;
            return linear ? assembly.disassemblyMaxVelocity.getF()
                    : assembly.disassemblyMaxAngularVelocity.getF();
        } catch (Throwable e) {
            // Any failure reading the config falls back to the default.
            return fallback;
        }
    }

    /**
     * The outcome of a disassembly attempt, so callers can tell the player why
     * it did nothing.
     */
    public enum Result {
        /** Sub-level disassembled; {@link Outcome#blocksMoved} is populated. */
        SUCCESS,
        /** There is no sub-level, or it has been removed. */
        NOT_ON_SUBLEVEL,
        /** The sub-level is locked. */
        LOCKED,
        /** The sub-level has no plot. */
        EMPTY,
        /** The body is being driven. */
        DRIVEN,
        /** Unexpected: see the log. */
        ERROR
    }

    /** Result plus how many blocks moved back into the live world. */
    public record Outcome(Result result, int blocksMoved) {
        public static Outcome of(Result result) {
            return new Outcome(result, 0);
        }
    }

    /**
     * Scans the sub-level's plot and hands it back to Simulated's
     * disassembler.
     */
    public static Outcome disassemble(ServerLevel level, SubLevel subLevel, BlockPos anchor, int quarterTurns) {
        if (subLevel == null || subLevel.isRemoved()) {
            return Outcome.of(Result.NOT_ON_SUBLEVEL);
        }
        try {
            LevelPlot plot = subLevel.getPlot();
            if (plot == null) {
                return Outcome.of(Result.EMPTY);
            }

            // Refreshes the plot bounds before reading them, so the scan covers the blocks present
            // now.
            plot.updateBoundingBox();
            BoundingBox3ic bounds = plot.getBoundingBox();
            List<BlockPos> blocks = solidBlocksIn(level, bounds);
            // An empty scan is logged but not fatal. The outcome then reports zero blocks moved.
            if (blocks.isEmpty()) {
                LOGGER.warn("Sub-level {} scanned empty over bounds [{},{},{}]-[{},{},{}]; "
                                + "disassembling anyway and letting Simulated enumerate it",
                        subLevel.getUniqueId(),
                        bounds.minX(), bounds.minY(), bounds.minZ(),
                        bounds.maxX(), bounds.maxY(), bounds.maxZ());
            }

            Pose3dc pose = subLevel.logicalPose();
            // The world block the anchor currently lies in; the structure is rebuilt around it.
            BlockPos landing = BlockPos.containing(
                    pose.transformPosition(Vec3.atCenterOf(anchor)));
            Rotation rotation = SimAssemblyHelper.rotationFrom90DegRots(quarterTurns);

            LOGGER.info("Disassembling {}: {} block(s), anchor {} -> world {}, rotation {}",
                    subLevel.getUniqueId(), blocks.size(), anchor, landing, rotation);
            // Refuses to rebuild outside build height or inside the plot's own columns.
            if (!isSaneLanding(level, plot, landing)) {
                LOGGER.error("Refusing to disassemble {}: landing position {} is not valid",
                        subLevel.getUniqueId(), landing);
                return Outcome.of(Result.ERROR);
            }
            SimAssemblyHelper.disassembleSubLevel(level, subLevel, anchor, landing, rotation, true);
            // Effects play only if disassembleSubLevel returned without throwing.
            playLandingEffect(level, anchor, landing, blocks);
            return new Outcome(Result.SUCCESS, blocks.size());
        } catch (Throwable error) {
            LOGGER.error("Disassembly failed for sub-level {}", subLevel.getUniqueId(), error);
            return Outcome.of(Result.ERROR);
        }
    }

    /**
     * Landing effect for the rebuilt structure: end-rod particles on its
     * exposed block faces, poofs under its downward faces, and landing sounds
     * at its centre.
     */
    private static void playLandingEffect(
            ServerLevel level, BlockPos anchor, BlockPos landing, List<BlockPos> blocks) {
        // Scanned plot positions map to landed positions by this offset, which is the anchor's
        // move to the landing block.
        BlockPos shift = landing.subtract(anchor);
        Set<BlockPos> landed = new HashSet<>();
        for (BlockPos source : blocks) {
            landed.add(source.offset(shift));
        }

        double cx = 0;
        double cy = 0;
        double cz = 0;
        int shown = 0;
        for (BlockPos pos : landed) {
            cx += pos.getX();
            cy += pos.getY();
            cz += pos.getZ();
            for (Direction dir : Direction.values()) {
                if (landed.contains(pos.relative(dir))) {
                    continue; // interior face
                }
                // Post-increment lets 601 faces through. The break leaves only the direction loop,
                // so later blocks still add to the centre sum but get no particles.
                if (shown++ > LANDING_PARTICLE_LIMIT) {
                    break;
                }
                // 0.55 puts the particle just outside the face rather than inside the block.
                double px = pos.getX() + 0.5 + dir.getStepX() * 0.55;
                double py = pos.getY() + 0.5 + dir.getStepY() * 0.55;
                double pz = pos.getZ() + 0.5 + dir.getStepZ() * 0.55;
                level.sendParticles(ParticleTypes.END_ROD,
                        px, py, pz, 1, 0.05, 0.05, 0.05, 0.01);
                if (dir == Direction.DOWN) {
                    level.sendParticles(ParticleTypes.POOF,
                            px, py - 0.1, pz, 2, 0.2, 0.02, 0.2, 0.01);
                }
            }
        }

        // Average of block corner coordinates, floored. With no blocks scanned the sound plays at
        // the landing block.
        BlockPos centre = landed.isEmpty() ? landing
                : BlockPos.containing(cx / landed.size(), cy / landed.size(), cz / landed.size());
        level.playSound(null, centre, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.7F, 0.7F);
        level.playSound(null, centre, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.5F, 1.2F);
    }

    /**
     * The landing position must lie within the build height and outside the
     * sub-level's plot.
     */
    private static boolean isSaneLanding(ServerLevel level, LevelPlot plot, BlockPos landing) {
        // Max build height is exclusive, min inclusive.
        if (landing.getY() < level.getMinBuildHeight() || landing.getY() >= level.getMaxBuildHeight()) {
            return false;
        }
        // Only the X and Z of the column are checked against the plot.
        return !plot.contains(landing.getX() + 0.5, landing.getZ() + 0.5);
    }

    static List<BlockPos> solidBlocksIn(ServerLevel level, BoundingBox3ic bounds) {
        List<BlockPos> blocks = new ArrayList<>();
        // Bounds are inclusive on both ends, so the scan visits every cell of the box.
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.getBlockState(pos).isAir()) {
                        blocks.add(pos);
                    }
                }
            }
        }
        return blocks;
    }

    private static BlockPos worldPosOf(Pose3dc pose, LevelPlot plot, BlockPos inPlot) {
        Vector3d world = pose.transformPosition(
                new Vector3d(inPlot.getX() + 0.5, inPlot.getY() + 0.5, inPlot.getZ() + 0.5), new Vector3d());
        return BlockPos.containing(world.x, world.y, world.z);
    }

    /** The yaw, as quarter turns, closest to the sub-level's current orientation. */
    private static int quarterTurnsFor(SubLevel subLevel) {
        Quaterniond current = new Quaterniond(subLevel.logicalPose().orientation());
        int best = 0;
        double bestAlignment = -1.0;
        // Tests each of the four yaws of 0, 90, 180 and 270 degrees.
        for (int turns = 0; turns < 4; turns++) {
            Quaterniond candidate = new Quaterniond().rotateY(turns * HALF_PI);
            // Absolute quaternion dot product, since q and -q are the same rotation; a higher
            // value means a closer orientation. Strict > keeps the lower turn count on ties.
            double alignment = Math.abs(candidate.x * current.x + candidate.y * current.y
                    + candidate.z * current.z + candidate.w * current.w);
            if (alignment > bestAlignment) {
                bestAlignment = alignment;
                best = turns;
            }
        }
        return best;
    }

    /** Quarter-turn yaw of the sub-level's current orientation. */
    public static int quarterTurns(SubLevel subLevel) {
        return quarterTurnsFor(subLevel);
    }

    /** Null unless the sub-level is a server sub-level. */
    public static ServerSubLevel asServer(SubLevel subLevel) {
        return subLevel instanceof ServerSubLevel server ? server : null;
    }
}
