package com.brameren.createautoassembly.block;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * The positions of every placed physics lock, per dimension (server side only).
 *
 * Lookups drop entries whose chunk is loaded but which no longer hold a lock block.
 */
public final class PhysicsLockTracker {

    /**
     * Concurrent sets let the lookups below remove stale entries mid-iteration while positions are
     * added or removed elsewhere.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> LOCKS =
            new ConcurrentHashMap<>();

    private PhysicsLockTracker() {}

    public static void add(Level level, BlockPos pos) {
        if (level.isClientSide) return;
        // Stored immutable so a mutable position passed in can't change after it is used as a set
        // key.
        LOCKS.computeIfAbsent(level.dimension(), dim -> ConcurrentHashMap.newKeySet())
                .add(pos.immutable());
    }

    public static void remove(Level level, BlockPos pos) {
        if (level.isClientSide) return;
        Set<BlockPos> set = LOCKS.get(level.dimension());
        if (set != null) set.remove(pos);
    }

    /** Drops every tracked lock inside the given chunk. */
    public static void forget(Level level, ChunkPos chunk) {
        if (level.isClientSide) return;
        Set<BlockPos> set = LOCKS.get(level.dimension());
        // Matching is by the chunk each lock sits in; dropped locks return only through another
        // add.
        if (set != null) set.removeIf(pos -> new ChunkPos(pos).equals(chunk));
    }

    /**
     * Whether an ACTIVE lock (powered) has {@code pos} inside its field, using each lock's own
     * radius. Checked straight against the world; entries whose chunk is loaded but whose block is
     * gone are pruned here.
     */
    public static boolean hasActiveLockNear(Level level, BlockPos pos) {
        Set<BlockPos> set = LOCKS.get(level.dimension());
        if (set == null || set.isEmpty()) return false;

        var lock = PhysicsLockBlock.blockType();
        Iterator<BlockPos> it = set.iterator();
        while (it.hasNext()) {
            BlockPos lockPos = it.next();
            // Locks in unloaded chunks are neither checked nor dropped, and they block nothing
            // until their chunk loads.
            if (!level.isLoaded(lockPos)) continue; // can't know yet — keep it
            if (!level.getBlockState(lockPos).is(lock)) {
                it.remove();
                continue;
            }
            // Each lock's radius is read from its own signal, so neighbouring locks can reach
            // different distances.
            if (PhysicsLockBlock.isActiveLock(level, lockPos)
                    && within(lockPos, pos, PhysicsLockBlock.radiusOf(level, lockPos))) return true;
        }
        return false;
    }

    /** Whether an active lock sits anywhere inside the given bounds. */
    public static boolean anyActiveLockIn(Level level, BoundingBox3ic bounds) {
        Set<BlockPos> set = LOCKS.get(level.dimension());
        if (set == null || set.isEmpty()) return false;

        var lock = PhysicsLockBlock.blockType();
        Iterator<BlockPos> it = set.iterator();
        while (it.hasNext()) {
            BlockPos lockPos = it.next();
            if (!level.isLoaded(lockPos)) continue;
            if (!level.getBlockState(lockPos).is(lock)) {
                it.remove();
                continue;
            }
            if (bounds.contains(lockPos.getX(), lockPos.getY(), lockPos.getZ())
                    && PhysicsLockBlock.isActiveLock(level, lockPos)) return true;
        }
        return false;
    }

    // Cube, not sphere.
    private static boolean within(BlockPos lock, BlockPos pos, int radius) {
        // Every axis is compared separately, so radius 2 covers a full 5x5x5 cube including its
        // corners.
        return Math.abs(lock.getX() - pos.getX()) <= radius
                && Math.abs(lock.getY() - pos.getY()) <= radius
                && Math.abs(lock.getZ() - pos.getZ()) <= radius;
    }
}
