package com.brameren.createautoassembly.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A single block in flight from its origin to its landing cell, kept as plain data rather than a
 * world entity. {@link #tick} counts the flight down and {@link #save}/{@link #load} carry it in NBT.
 */
public final class LaunchedBlock {

    private static final int MIN_FLIGHT_TICKS = 8;
    private static final int MAX_FLIGHT_TICKS = 30;

    /** Flight ticks per block of distance. Determines how long the arc takes for a given distance. */
    private static final double TICKS_PER_BLOCK = 1.15;

    /** Arc height as a fraction of the flight distance. */
    private static final double ARC_HEIGHT = 0.22;

    private final BlockPos target;
    private final BlockState state;
    private final CompoundTag blockEntityData;
    private final Vec3 origin;
    private final int totalTicks;

    private int ticksLeft;

    public LaunchedBlock(BlockPos target, BlockState state, CompoundTag blockEntityData, Vec3 origin) {
        // A ticksLeft of -1 means a fresh flight that starts at the full total.
        this(target, state, blockEntityData, origin, flightTicks(origin, target), -1);
    }

    private LaunchedBlock(BlockPos target, BlockState state, CompoundTag blockEntityData, Vec3 origin,
                          int totalTicks, int ticksLeft) {
        this.target = target;
        this.state = state;
        this.blockEntityData = blockEntityData;
        this.origin = origin;
        this.totalTicks = Math.max(1, totalTicks);
        // A negative ticksLeft means a fresh flight. Loaded values of 0 or more are kept, so a
        // landed block stays landed.
        this.ticksLeft = ticksLeft < 0 ? this.totalTicks : ticksLeft;
    }

    private static int flightTicks(Vec3 origin, BlockPos target) {
        double distance = origin.distanceTo(Vec3.atCenterOf(target));
        // Examples: a distance of 10 gives round(11.5)=12 ticks. A distance of 3 gives 3 ticks,
        // raised to 8. A distance of 40 gives 46 ticks, capped at 30.
        return Mth.clamp((int) Math.round(distance * TICKS_PER_BLOCK), MIN_FLIGHT_TICKS, MAX_FLIGHT_TICKS);
    }

    public BlockPos target() {
        return target;
    }

    public BlockState state() {
        return state;
    }

    public CompoundTag blockEntityData() {
        return blockEntityData;
    }

    public boolean landed() {
        return ticksLeft <= 0;
    }

    public void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    /** 0 at launch, 1 on landing. */
    public float progress(float partialTick) {
        // Once landed, the partial tick adds nothing, so progress holds at 1.
        float elapsed = totalTicks - ticksLeft + (ticksLeft > 0 ? partialTick : 0f);
        return Mth.clamp(elapsed / totalTicks, 0f, 1f);
    }

    /**
     * Position along the flight arc at {@code partialTick}: a straight line from origin to the
     * target's center, lifted by a parabola scaled to the flight distance.
     */
    public Vec3 position(float partialTick) {
        float t = progress(partialTick);
        Vec3 destination = Vec3.atCenterOf(target);
        Vec3 flat = origin.lerp(destination, t);
        // The term 4t(1-t) is 0 at both ends and peaks at 1 when t=0.5. Over a distance of 10, the
        // peak lift is 2.2 blocks.
        double lift = 4.0 * t * (1.0 - t) * origin.distanceTo(destination) * ARC_HEIGHT;
        return flat.add(0.0, lift, 0.0);
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("Target", NbtUtils.writeBlockPos(target));
        tag.put("State", NbtUtils.writeBlockState(state));
        // The Data key is omitted when there is no block-entity data, and load reads its absence
        // back as null.
        if (blockEntityData != null) {
            tag.put("Data", blockEntityData);
        }
        tag.putDouble("OriginX", origin.x);
        tag.putDouble("OriginY", origin.y);
        tag.putDouble("OriginZ", origin.z);
        tag.putInt("Total", totalTicks);
        tag.putInt("Left", ticksLeft);
        return tag;
    }

    public static LaunchedBlock load(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing or malformed target falls back to BlockPos.ZERO.
        BlockPos target = NbtUtils.readBlockPos(tag, "Target").orElse(BlockPos.ZERO);
        BlockState state = NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("State"));
        CompoundTag data = tag.contains("Data") ? tag.getCompound("Data") : null;
        Vec3 origin = new Vec3(tag.getDouble("OriginX"), tag.getDouble("OriginY"), tag.getDouble("OriginZ"));
        // The constructor raises Total to at least 1. A saved Left of 0 loads as landed.
        return new LaunchedBlock(target, state, data, origin, tag.getInt("Total"), tag.getInt("Left"));
    }
}
