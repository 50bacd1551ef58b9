package com.brameren.createautoassembly.block.entity;

import com.mojang.logging.LogUtils;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.item.AreaGrouping;
import com.brameren.createautoassembly.item.AssemblyAreaItem;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.sable.SubLevels;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.createmod.catnip.lang.Lang;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class AutomaticPhysicsAssemblerBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Charge ticks scale with the size of the build: the biggest build hits every cap. */
    public static final int MIN_CHARGE_TICKS = 45;
    public static final int MAX_CHARGE_TICKS = 600; // 30 sec — the largest possible build
    /** Ticks of charge added per assembly block. */
    public static final float TICKS_PER_BLOCK = 0.6F;

    /**
     * Signal strength drives the charge-time multiplier: a weak signal multiplies the assembly
     * time up toward 4.5x (2 min 15 s on a max build), a full signal of 15 brings it down to
     * half (15 s).
     */
    public static final float SLOWEST_MULTIPLIER = 4.5F;
    public static final float FASTEST_MULTIPLIER = 0.5F;
    public static final int MAX_SIGNAL = 15;
    public static final int ASSEMBLY_COOLDOWN_TICKS = 40;

    private static final String STORED_ITEM = "StoredItem";
    private static final String WAS_POWERED = "WasPowered";
    private static final String CHARGE_TICKS = "ChargeTicks";
    private static final String CHARGE_TOTAL = "ChargeTotal";
    private static final String COOLDOWN_TICKS = "CooldownTicks";
    private static final String SIGNAL_STRENGTH = "SignalStrength";
    private static final String LAST_RESULT = "LastResult";
    private static final String LAST_DETAIL = "LastDetail";

    private static final float ANIM_EASING = 0.15F;
    /** Guardrail against a runaway hologram if someone intentionally spans a huge area. */
    private static final int HOLOGRAM_LIMIT = 4096;

    public static final int RANGE = 32;

    /**
     * Why the last assembly attempt did what it did. Surfaced in the goggle overlay, because a
     * rejected build is otherwise invisible: the sound doesn't tell you which of these it was.
     */
    public enum Result {
        /**
         * These names are saved to NBT and used in translation keys. Renaming one makes old saves
         * load as NONE.
         */
        NONE, SUCCESS, NO_AREA_ITEM, NO_AREAS, NOTHING_TO_MOVE, NO_MASS, ENGINE_ERROR, OUT_OF_RANGE, LOCKED
    }

    private ItemStack stored = ItemStack.EMPTY;
    private boolean wasPowered;
    private int chargeTicks;
    private int cooldownTicks;
    private int signalStrength;
    /** The duration committed when charging started; constant until assembly. */
    private int chargeTotal = MIN_CHARGE_TICKS;
    private float animation;
    private float animationLast;
    private Result lastResult = Result.NONE;
    private int lastDetail;

    public AutomaticPhysicsAssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUTOMATIC_PHYSICS_ASSEMBLER.get(), pos, state);
    }

    /* -------------------------------------------------- storage -------------------------------------------------- */

    public ItemStack getStored() {
        return stored;
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public void setStored(ItemStack stack) {
        this.stored = stack;
        setChanged();
        if (level != null && !level.isClientSide) {
            // UPDATE_ALL also sends the change to clients, which need the stored item for the
            // hologram and the goggles.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public ItemStack removeStored() {
        ItemStack removed = this.stored;
        setStored(ItemStack.EMPTY);
        return removed;
    }

    /* -------------------------------------------------- redstone -------------------------------------------------- */

    public boolean wasPowered() {
        return wasPowered;
    }

    public void setWasPowered(boolean powered) {
        this.wasPowered = powered;
        setChanged();
    }

    /* -------------------------------------------------- charging -------------------------------------------------- */

    public boolean isCharging() {
        return chargeTicks > 0;
    }

    /** 0 .. 1 — how much of the charge has elapsed, for the animation and the hologram fade-in. */
    public float chargeProgress(float partialTick) {
        // Both guards keep the division below away from a zero total and report 0 when idle.
        if (chargeTicks <= 0 || chargeTotal <= 0) {
            return 0;
        }
        // With a total of 100, 40 ticks left and partialTick 0.5, elapsed is 60.5 and progress is
        // 0.605.
        float elapsed = chargeTotal - chargeTicks + partialTick;
        return Mth.clamp(elapsed / chargeTotal, 0, 1);
    }

    /**
     * The charge duration for a build: base time scaled by SIZE (so the biggest build tops out every
     * cap), then the incoming signal scales that by its POWER.
     */
    private int chargeTicksFor(int blocks, int signal) {
        // The configured base replaces MIN_CHARGE_TICKS here; that constant is only its default
        // and the floor when loading saved data.
        int min = ModConfig.assemblerChargeTicks();
        // Size term: with a base of 45 and 100 blocks, 45 + 100 * 0.6 = 105 ticks. From 925 blocks
        // upward this hits the 600-tick cap.
        int sized = Mth.clamp(Math.round(min + blocks * TICKS_PER_BLOCK), min, MAX_CHARGE_TICKS);
        // 600 * 4.5 = 2700 ticks, the longest charge any build and signal can produce.
        int sizeCap = Math.round(MAX_CHARGE_TICKS * SLOWEST_MULTIPLIER);
        int scaled = Math.round(sized * signalMultiplier(signal));
        // The lower clamp keeps a full signal from dropping below the configured base. With 105
        // sized ticks, signal 15 gives round(52.5) = 53 and signal 1 gives round(472.5) = 473.
        return Mth.clamp(scaled, min, sizeCap);
    }

    /**
     * Time multiplier for a signal strength: a weak signal stretches assembly toward
     * {@link #SLOWEST_MULTIPLIER} (2 min 15 s on a max build), full signal halves it to
     * {@link #FASTEST_MULTIPLIER}. Anything in between interpolates.
     */
    public static float signalMultiplier(int signal) {
        // Signal 1 maps to t = 0 (4.5x), 15 to t = 1 (0.5x) and 8 to t = 0.5 (2.5x). Signal 0 or
        // anything above 15 is clamped to those ends.
        float t = Mth.clamp((signal - 1) / (float) (MAX_SIGNAL - 1), 0, 1);
        return Mth.lerp(t, SLOWEST_MULTIPLIER, FASTEST_MULTIPLIER);
    }

    /** The redstone strength the current charge was started with. */
    public int getSignalStrength() {
        return signalStrength;
    }

    public float animation(float partialTick) {
        return Mth.lerp(partialTick, animationLast, animation);
    }

    /** Start charging unless empty, already charging or cooling down; the signal strength is locked in. */
    public void beginCharging(int signal) {
        if (stored.isEmpty() || chargeTicks > 0 || cooldownTicks > 0 || level == null) {
            return;
        }
        // A zero signal is stored as 1, so a started charge always has a strength the goggles can
        // show.
        signalStrength = Mth.clamp(signal, 1, MAX_SIGNAL);
        chargeTotal = chargeTicksFor(countAssemblyBlocks(level), signalStrength);
        chargeTicks = chargeTotal;
        sync();
        // A longer charge plays lower: the ramp is audible as well as visual.
        float pitch = Mth.lerp(Mth.clamp(chargeTotal / (float) MAX_CHARGE_TICKS, 0, 1), 1.8F, 0.8F);
        // A chargeTotal of 300 plays at pitch 1.3. Every charge of 600 ticks or more plays at 0.8.
        level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6F, pitch);
    }

    /** The number of movable blocks the stored area covers — decides how long the charge takes. */
    private int countAssemblyBlocks(Level level) {
        if (stored.isEmpty()) {
            return 0;
        }
        // Overlapping areas would otherwise count shared positions twice and lengthen the charge.
        Set<BlockPos> blocks = new LinkedHashSet<>();
        for (AABB area : AssemblyAreaItem.getBoxes(stored)) {
            blocks.addAll(collectBlocks(level, area));
        }
        return blocks.size();
    }

    /** Abort an in-progress charge. */
    public void cancelCharging() {
        if (chargeTicks <= 0) {
            return;
        }
        // Cancelling sets no cooldown, so a new charge can begin on the next trigger.
        chargeTicks = 0;
        signalStrength = 0;
        sync();
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.5F, 1.6F);
        }
    }

    /* -------------------------------------------------- ticking -------------------------------------------------- */

    public static void serverTick(Level level, BlockPos pos, BlockState state, AutomaticPhysicsAssemblerBlockEntity be) {
        // The cooldown counts down even while idle. beginCharging refuses to start until it
        // reaches zero.
        if (be.cooldownTicks > 0) {
            be.cooldownTicks--;
        }
        if (be.chargeTicks <= 0) {
            return;
        }
        be.chargeTicks--;
        // Assembly runs only on the tick the count reaches zero, so a charge fires exactly once.
        if (be.chargeTicks == 0 && level instanceof ServerLevel server) {
            be.assemble(server);
            // This is set after assemble, so the cooldown always begins once the attempt ends,
            // whatever its result.
            be.cooldownTicks = ModConfig.assemblerCooldownTicks();
            // This pushes the zero charge and the new cooldown to clients. finish has already
            // synced the result.
            be.sync();
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, AutomaticPhysicsAssemblerBlockEntity be) {
        // The client counts down its own copy so progress moves between server syncs. Each sync
        // overwrites it.
        if (be.chargeTicks > 0) {
            be.chargeTicks--;
        }
        be.animationLast = be.animation;
        float target = be.chargeTicks > 0 ? 1 : 0;
        // The animation closes 15% of the remaining gap each tick: from 0 it reads 0.15, then
        // 0.2775, never quite reaching 1.
        be.animation += (target - be.animation) * ANIM_EASING;
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /* -------------------------------------------------- assembly -------------------------------------------------- */

    /**
     * Dismantle every area stored in the item into sub-levels. The set of movable blocks is
     * computed fresh at trigger time.
     *
     * Connected areas are grouped and each group assembles as a single whole.
     */
    public int assemble(ServerLevel level) {
        if (stored.isEmpty()) {
            LOGGER.debug("Assembler at {} triggered with no Assembly Area stored", worldPosition);
            return finish(Result.NO_AREA_ITEM, 0, 0);
        }
        List<AABB> areas = AssemblyAreaItem.getBoxes(stored);
        if (areas.isEmpty()) {
            LOGGER.debug("Assembler at {} triggered but its Assembly Area has no completed areas", worldPosition);
            return finish(Result.NO_AREAS, 0, 0);
        }
        int movedGroups = 0;
        int movedBlocks = 0;
        int noMass = 0;
        int noMassBlocks = 0;
        int emptyAreas = 0;
        int lockedGroups = 0;
        boolean engineError = false;
        for (List<AABB> group : groupConnected(areas)) {
            // Areas within one group are merged with duplicates removed, so a shared position is
            // assembled once.
            Set<BlockPos> blockSet = new LinkedHashSet<>();
            for (AABB box : group) {
                blockSet.addAll(collectBlocks(level, box));
            }
            // The check order decides which counter a group lands in. An empty group is never
            // tested for a lock, and a locked group is never tested for mass.
            if (blockSet.isEmpty()) {
                emptyAreas++;
                continue;
            }
            // A group protected by a Physics Lock stays where it stands.
            if (PhysicsLockBlock.blocksAssembly(level, blockSet)) {
                LOGGER.debug("Assembler at {} skipped a group protected by a Physics Lock", worldPosition);
                lockedGroups++;
                continue;
            }
            // A group without any collidable block has no mass to assemble.
            if (!hasSolidBlock(level, blockSet)) {
                LOGGER.warn("Assembler at {} skipped a group of {} block(s) with no solid, collidable block to give it mass",
                        worldPosition, blockSet.size());
                noMass++;
                noMassBlocks += blockSet.size();
                continue;
            }
            // The list keeps insertion order, so get(0) is the first position found in the group's
            // first box. The set is non-empty here, so get(0) and boundsOf always have an element.
            List<BlockPos> blocks = new ArrayList<>(blockSet);
            // Each group has its own try, so one engine failure leaves the remaining groups to
            // assemble.
            try {
                SubLevelAssemblyHelper.assembleBlocks(level, blocks.get(0), blocks, boundsOf(blocks));
                movedGroups++;
                movedBlocks += blocks.size();
            } catch (RuntimeException e) {
                LOGGER.error("Assembly failed for {} block(s) near {}", blocks.size(), blocks.get(0), e);
                // An engine failure is recorded but not rethrown; it only decides the result if no
                // group moved.
                engineError = true;
            }
        }
        if (noMass > 0) {
            // A mishap sound and smoke so a rejected group doesn't fail silently.
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(),
                    SoundSource.BLOCKS, 0.8F, 0.6F);
            level.sendParticles(ParticleTypes.SMOKE,
                    worldPosition.getX() + 0.5, worldPosition.getY() + 1.1, worldPosition.getZ() + 0.5,
                    12, 0.25, 0.1, 0.25, 0.01);
        }
        if (movedGroups > 0) {
            level.playSound(null, worldPosition, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
            LOGGER.info("Assembler at {} built {} sub-level(s) from {} area(s), {} block(s) total",
                    worldPosition, movedGroups, areas.size(), movedBlocks);
            // One moved group makes the whole attempt a success, and skipped or failed groups are
            // not reported. The detail is the block count; the return value is the group count.
            return finish(Result.SUCCESS, movedBlocks, movedGroups);
        }
        // Nothing moved: record the most actionable reason. An engine failure always wins,
        // then a Physics Lock, then mass-less rejection.
        if (engineError) {
            return finish(Result.ENGINE_ERROR, 0, 0);
        }
        if (lockedGroups > 0) {
            // For LOCKED the detail counts groups, whereas NO_MASS below counts blocks.
            return finish(Result.LOCKED, lockedGroups, 0);
        }
        if (noMass > 0) {
            return finish(Result.NO_MASS, noMassBlocks, 0);
        }
        if (emptyAreas > 0) {
            // This only distinguishes the reason for empty groups. It tests each stored box
            // against the reach cube, not the sphere used per block.
            boolean anyOutOfRange = AssemblyAreaItem.getBoxes(stored).stream()
                    .anyMatch(box -> !areaWithinRange(box));
            return finish(anyOutOfRange ? Result.OUT_OF_RANGE : Result.NOTHING_TO_MOVE, 0, 0);
        }
        return finish(Result.NOTHING_TO_MOVE, 0, 0);
    }

    /**
     * Every assemble path ends here, so the goggles always show the latest attempt and clients
     * receive it.
     */
    private int finish(Result result, int detail, int returnValue) {
        lastResult = result;
        lastDetail = detail;
        sync();
        return returnValue;
    }

    public Result lastResult() {
        return lastResult;
    }

    public int lastDetail() {
        return lastDetail;
    }

    /* -------------------------------------------------- goggle info -------------------------------------------------- */

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        Lang.builder("createautoassembly").translate("goggles.title").forGoggles(tooltip);

        if (isCharging()) {
            int percent = Math.round(chargeProgress(0) * 100);
            Lang.builder("createautoassembly").translate("goggles.assembling", percent)
                    .style(ChatFormatting.AQUA).forGoggles(tooltip, 1);
            // At 20 ticks per second, 53 remaining ticks display as "2.7".
            Lang.builder("createautoassembly").translate("goggles.remaining", String.format(Locale.ROOT, "%.1f", chargeTicks / 20F))
                    .style(ChatFormatting.GRAY).forGoggles(tooltip, 1);
            // The signal strength and its effect on this build's speed.
            Lang.builder("createautoassembly").translate("goggles.power", signalStrength, MAX_SIGNAL,
                    String.format(Locale.ROOT, "%.2f", signalMultiplier(signalStrength)))
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
            return true;
        }

        if (stored.isEmpty()) {
            Lang.builder("createautoassembly").translate("goggles.idle_empty")
                    .style(ChatFormatting.GRAY).forGoggles(tooltip, 1);
        } else {
            Lang.builder("createautoassembly").translate("goggles.idle_ready", AssemblyAreaItem.getBoxes(stored).size())
                    .style(ChatFormatting.GRAY).forGoggles(tooltip, 1);
        }
        // The outcome of the last attempt — otherwise a rejected build is completely silent.
        if (lastResult != Result.NONE) {
            boolean ok = lastResult == Result.SUCCESS;
            Lang.builder("createautoassembly").translate(ok ? "goggles.last_success" : "goggles.last_failure")
                    .style(ok ? ChatFormatting.GREEN : ChatFormatting.RED).forGoggles(tooltip, 1);
            // The translation key comes from the enum name, e.g. ENGINE_ERROR becomes
            // "goggles.reason.engine_error". Renaming a constant needs a matching key.
            Lang.builder("createautoassembly").translate("goggles.reason." + lastResult.name().toLowerCase(Locale.ROOT), lastDetail)
                    .style(ChatFormatting.GRAY).forGoggles(tooltip, 2);
        }
        return true;
    }

    /** Group the stored areas into connected clusters, each assembled as one whole. */
    private static List<List<AABB>> groupConnected(List<AABB> areas) {
        return AreaGrouping.group(areas);
    }

    private static boolean hasSolidBlock(Level level, Set<BlockPos> blocks) {
        for (BlockPos pos : blocks) {
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The non-air positions inside the area and within reach to dismantle. The assembler block
     * itself is excluded: the area must not swallow its own stand.
     */
    private List<BlockPos> collectBlocks(Level level, AABB area) {
        List<BlockPos> blocks = new ArrayList<>();
        // Max bounds are exclusive: a box from 0 to 3 covers x = 0, 1 and 2.
        for (int x = (int) area.minX; x < (int) area.maxX; x++) {
            for (int y = (int) area.minY; y < (int) area.maxY; y++) {
                for (int z = (int) area.minZ; z < (int) area.maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // The assembler's own position is skipped before anything else, even when it
                    // lies inside an area.
                    if (!pos.equals(worldPosition) && !level.getBlockState(pos).isAir() && withinRange(pos)) {
                        blocks.add(pos);
                    }
                }
            }
        }
        return blocks;
    }

    /** Blocks farther than the configured range from the assembler are never dismantled. */
    public boolean withinRange(BlockPos pos) {
        int range = ModConfig.assemblerRange();
        // Casting before multiplying keeps a large configured range from overflowing int. The
        // distance is spherical, so a box corner can be out of reach while its centre is in.
        return pos.distSqr(reachOrigin()) <= (double) range * range;
    }

    /**
     * Whether a stored area lies within the machine's reach at all (it intersects the box
     * inflated by the configured range).
     */
    public boolean areaWithinRange(AABB area) {
        // This test is a cube, looser than the sphere in withinRange. An area can pass here yet
        // yield no blocks.
        AABB reach = new AABB(reachOrigin()).inflate(ModConfig.assemblerRange());
        return reach.intersects(area);
    }

    /**
     * Where the assembler is for the reach check. Inside a Sable sub-level its position is
     * projected out to world space.
     */
    private BlockPos reachOrigin() {
        SubLevel sub = SubLevels.containing(this);
        if (sub == null) {
            return worldPosition;
        }
        try {
            // Throwable is caught so a failing pose lookup falls back to the local position
            // instead of breaking the tick.
            Vec3 world = sub.logicalPose().transformPosition(Vec3.atCenterOf(worldPosition));
            return BlockPos.containing(world);
        } catch (Throwable t) {
            // Fall back to the raw position rather than crash.
            LOGGER.error("Could not map assembler {} out of its sub-level", worldPosition, t);
            return worldPosition;
        }
    }

    public static BoundingBox3i boundsOf(List<BlockPos> blocks) {
        BlockPos first = blocks.get(0);
        int minX = first.getX(), minY = first.getY(), minZ = first.getZ();
        int maxX = minX, maxY = minY, maxZ = minZ;
        for (BlockPos pos : blocks) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Max is exclusive: blocks at x = 2 and x = 5 give 2 .. 6.
        return new BoundingBox3i(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
    }

    /* -------------------------------------------------- nbt -------------------------------------------------- */

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty stack writes no tag; loading treats a missing tag as empty.
        if (!stored.isEmpty()) {
            tag.put(STORED_ITEM, stored.save(registries));
        }
        tag.putBoolean(WAS_POWERED, wasPowered);
        tag.putInt(CHARGE_TICKS, chargeTicks);
        tag.putInt(CHARGE_TOTAL, chargeTotal);
        tag.putInt(COOLDOWN_TICKS, cooldownTicks);
        tag.putInt(SIGNAL_STRENGTH, signalStrength);
        tag.putString(LAST_RESULT, lastResult.name());
        tag.putInt(LAST_DETAIL, lastDetail);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stored = tag.contains(STORED_ITEM)
                ? ItemStack.parse(registries, tag.getCompound(STORED_ITEM)).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        wasPowered = tag.getBoolean(WAS_POWERED);
        chargeTicks = tag.getInt(CHARGE_TICKS);
        // The floor keeps an absent or zero total from leaving chargeProgress with nothing to
        // divide by.
        chargeTotal = Math.max(MIN_CHARGE_TICKS, tag.getInt(CHARGE_TOTAL));
        cooldownTicks = tag.getInt(COOLDOWN_TICKS);
        signalStrength = tag.getInt(SIGNAL_STRENGTH);
        lastDetail = tag.getInt(LAST_DETAIL);
        try {
            // An unknown or missing name loads as NONE rather than failing the whole load.
            lastResult = Result.valueOf(tag.getString(LAST_RESULT));
        } catch (IllegalArgumentException ignored) {
            lastResult = Result.NONE;
        }
    }

    /**
     * The block positions the stored areas cover — what the hologram preview projects. Capped,
     * and never includes the assembler itself (which stays put).
     */
    public List<BlockPos> hologramBlocks(Level level) {
        if (stored.isEmpty()) {
            return List.of();
        }
        List<BlockPos> blocks = new ArrayList<>();
        for (AABB area : AssemblyAreaItem.getBoxes(stored)) {
            // Unlike collectBlocks, no range check or de-duplication applies, so overlapping areas
            // list a shared position once per area.
            for (int x = (int) area.minX; x < (int) area.maxX; x++) {
                for (int y = (int) area.minY; y < (int) area.maxY; y++) {
                    for (int z = (int) area.minZ; z < (int) area.maxZ; z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (pos.equals(worldPosition) || level.getBlockState(pos).isAir()) {
                            continue;
                        }
                        blocks.add(pos);
                        // The cap ends the walk early, so boxes after the limit are never read.
                        if (blocks.size() >= HOLOGRAM_LIMIT) {
                            return blocks;
                        }
                    }
                }
            }
        }
        return blocks;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved state, which the countdown, hologram and goggles all read.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
