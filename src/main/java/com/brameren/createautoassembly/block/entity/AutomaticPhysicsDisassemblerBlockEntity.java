/*
 * Runs a timed, redstone-started disassembly of the Sable sub-level this block stands on.
 * beginCharging checks the sub-level and sets the charge length; on the server it also opens an
 * alignment. serverTick counts the charge down and refreshes that alignment. It then waits in a
 * settling phase until the sub-level is settled and on the grid, or until the timeout, and then
 * calls runDisassembly and starts the cooldown. clientTick runs the same countdown locally to
 * drive the animation. Charge, cooldown and last result are saved to NBT and sent to clients
 * through sync(), while the alignment and settling state exist only in memory.
 */
package com.brameren.createautoassembly.block.entity;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.sable.SubLevels;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.createmod.catnip.lang.Lang;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Disassembles the Sable sub-level this block sits on. A redstone signal begins a charge whose
 * length scales with the signal strength; the sub-level is aligned during the charge, then
 * disassembled once it has settled on the grid (or the settle timeout runs out). Locked and
 * driven sub-levels are rejected.
 */
public class AutomaticPhysicsDisassemblerBlockEntity extends BlockEntity implements IHaveGoggleInformation {

    /**
     * Only the starting value of chargeTotal; a real charge length comes from
     * ModConfig.disassemblerChargeTicks() times signalMultiplier.
     */
    public static final int CHARGE_TICKS = 45;
    /**
     * With a configured 45 ticks, signal 1 gives round(45 * 4.5) = 203 ticks and signal 15 gives
     * round(45 * 0.5) = 23 ticks.
     */
    public static final float SLOWEST_MULTIPLIER = 4.5f;
    public static final float FASTEST_MULTIPLIER = 0.5f;
    /**
     * Top of the redstone range, used to normalise the signal in signalMultiplier and shown in the
     * goggle power line.
     */
    public static final int MAX_SIGNAL = 15;
    /** Ticks after disassembly before another charge can begin. */
    public static final int COOLDOWN_TICKS = 40;
    /** Max ticks to wait for the sub-level to settle on the grid before the attempt is forced. */
    public static final int SETTLE_TIMEOUT_TICKS = 30;

    /**
     * The alignment is refreshed whenever the charge or settle counter reaches a multiple of 5,
     * not on every tick.
     */
    private static final int RETARGET_INTERVAL_TICKS = 5;
    /**
     * Each client tick closes 15% of the gap to the target, so from 0 the animation reads 0.15,
     * then 0.2775, and so on.
     */
    private static final float ANIM_EASING = 0.15f;

    /**
     * NBT keys read and written by saveAdditional and loadAdditional; the update tag uses the same
     * keys.
     */
    private static final String CHARGE = "Charge";
    private static final String CHARGE_TOTAL = "ChargeTotal";
    private static final String COOLDOWN = "Cooldown";
    private static final String WAS_POWERED = "WasPowered";
    private static final String LAST_RESULT = "LastResult";
    private static final String LAST_COUNT = "LastCount";

    /**
     * Saved last-seen power flag that is read and written through wasPowered/setWasPowered; this
     * class only saves and loads it.
     */
    private boolean wasPowered;
    /**
     * Ticks left in the charge; any value above zero means charging, and chargeTotal is the
     * denominator for progress.
     */
    private int chargeTicks;
    private int chargeTotal = CHARGE_TICKS;
    /** Ticks remaining before this disassembler may charge again. */
    private int cooldownTicks;
    /**
     * Outcome of the most recent start or fire attempt, shown in the goggles; also the fallback
     * when a saved name can't be parsed.
     */
    private SubLevels.Result lastResult = SubLevels.Result.NOT_ON_SUBLEVEL;
    private int lastCount;

    /**
     * Current and previous eased values, kept so rendering can interpolate between client ticks.
     */
    private float animation;
    private float animationLast;

    /** Server BE only; main thread only. */
    private transient SubLevels.Alignment alignment;
    /** Server BE only; charge window elapsed but waiting for the sub-level to settle. */
    private transient boolean settling;
    /**
     * Ticks spent waiting in the settling phase, compared against
     * ModConfig.disassemblerSettleTimeoutTicks().
     */
    private transient int settleTicks;

    public AutomaticPhysicsDisassemblerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.AUTOMATIC_PHYSICS_DISASSEMBLER.get(), pos, blockState);
    }

    public boolean wasPowered() {
        return wasPowered;
    }

    /**
     * setChanged marks the value for saving but sends nothing to clients.
     */
    public void setWasPowered(boolean powered) {
        this.wasPowered = powered;
        setChanged();
    }

    public boolean isCharging() {
        return chargeTicks > 0;
    }

    /** Fraction of the current charge window elapsed, smoothly increasing with partial ticks. */
    public float chargeProgress(float partialTick) {
        if (chargeTicks <= 0) {
            return 0f;
        }
        // Guards against division by zero; for example, total 40, 30 ticks left and partial 0.5
        // gives 10.5 / 40 = 0.2625.
        int total = Math.max(1, chargeTotal);
        float elapsed = total - chargeTicks + partialTick;
        return Mth.clamp(elapsed / total, 0f, 1f);
    }

    /** Charge-time multiplier: signal 1 (slowest) maps to {@link #SLOWEST_MULTIPLIER}, 15 (fastest) to {@link #FASTEST_MULTIPLIER}. */
    public static float signalMultiplier(int signal) {
        // Maps signal 1..15 onto 0..1 and clamps it, so signal 0 acts like 1; signal 8 gives t =
        // 0.5 and a multiplier of 2.5.
        float t = Mth.clamp((signal - 1) / (float) (MAX_SIGNAL - 1), 0f, 1f);
        return Mth.lerp(t, SLOWEST_MULTIPLIER, FASTEST_MULTIPLIER);
    }

    public int getSignalStrength() {
        // Strongest redstone signal reaching this position from any side, or 0 before the block
        // entity has a level.
        return level == null ? 0 : level.getBestNeighborSignal(worldPosition);
    }

    /** Eased 0..1 animation level, interpolated for smooth rendering. */
    public float animation(float partialTick) {
        return Mth.lerp(partialTick, animationLast, animation);
    }

    /** Begin a charge if a sub-level is available, nothing is in progress and the cooldown has run out. */
    public void beginCharging() {
        // Quietly ignores a request during a charge or cooldown; only the rejections below record
        // a result and play a sound.
        if (level == null || chargeTicks > 0 || cooldownTicks > 0) {
            return;
        }
        // Each rejection sets lastResult, clears lastCount and syncs so the goggles show the
        // reason, then plays its own sound or pitch.
        SubLevel subLevel = SubLevels.containing(this);
        if (subLevel == null) {
            lastResult = SubLevels.Result.NOT_ON_SUBLEVEL;
            lastCount = 0;
            sync();
            level.playSound(null, worldPosition, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 0.7f, 0.8f);
            return;
        }
        if (PhysicsLockBlock.locksSubLevel(level, subLevel)) {
            lastResult = SubLevels.Result.LOCKED;
            lastCount = 0;
            sync();
            level.playSound(null, worldPosition, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.6f, 1.4f);
            return;
        }
        if (SubLevels.isDriven(subLevel)) {
            lastResult = SubLevels.Result.DRIVEN;
            lastCount = 0;
            sync();
            level.playSound(null, worldPosition, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 0.7f, 0.6f);
            return;
        }
        int signal = getSignalStrength();
        // Math.max keeps the charge at least one tick long even if the configured ticks or the
        // rounding come out as zero.
        chargeTotal = Math.max(1, Math.round(ModConfig.disassemblerChargeTicks() * signalMultiplier(signal)));
        // Syncing here sends the new chargeTicks and chargeTotal so clients can count down and
        // draw progress.
        chargeTicks = chargeTotal;
        sync();
        // The alignment exists only on the server; retarget refreshes it and runDisassembly reads
        // its quarter turns.
        if (level instanceof ServerLevel serverLevel) {
            alignment = SubLevels.beginAlignment(serverLevel, subLevel, worldPosition);
        }
        level.playSound(null, worldPosition, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.6f, 0.8f);
    }

    /** Cancel an in-progress charge without disassembling. */
    public void cancelCharging() {
        // A settling phase counts as in progress, so cancelling also stops the wait after the
        // charge has run out.
        if (chargeTicks <= 0 && !settling) {
            return;
        }
        chargeTicks = 0;
        settling = false;
        settleTicks = 0;
        // The alignment is ended before the reference is dropped, so later retarget calls do
        // nothing.
        SubLevels.endAlignment(alignment);
        alignment = null;
        sync();
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.4f, 1.6f);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AutomaticPhysicsDisassemblerBlockEntity be) {
        // The cooldown runs down every tick, even when the disassembler is idle.
        if (be.cooldownTicks > 0) {
            be.cooldownTicks--;
        }
        if (be.chargeTicks <= 0 && !be.settling) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // With chargeTotal 3, the ticks leave 2, 1, then 0; on the third tick settling begins and
        // the ready check below runs in that same tick.
        if (be.chargeTicks > 0) {
            be.chargeTicks--;
            if (be.chargeTicks > 0) {
                if (be.chargeTicks % RETARGET_INTERVAL_TICKS == 0) {
                    be.retarget(serverLevel, pos);
                }
                return;
            }
            be.settling = true;
            be.settleTicks = 0;
        }
        // Charge window elapsed: wait for the sub-level to settle on the grid before disassembling.
        SubLevel subLevel = SubLevels.containing(be);
        // A missing sub-level counts as ready, so runDisassembly records NOT_ON_SUBLEVEL at once
        // instead of waiting out the timeout.
        boolean ready = subLevel == null
                || (SubLevels.isSettled(subLevel) && SubLevels.isOnGrid(subLevel, pos));
        // With a timeout of 30, an unsettled sub-level is waited on for 30 ticks and then
        // disassembled anyway on the next tick.
        if (!ready && be.settleTicks < ModConfig.disassemblerSettleTimeoutTicks()) {
            be.settleTicks++;
            if (be.settleTicks % RETARGET_INTERVAL_TICKS == 0) {
                be.retarget(serverLevel, pos);
            }
            return;
        }
        be.settling = false;
        be.settleTicks = 0;
        // The cooldown starts before the attempt, so it applies whether the disassembly succeeds
        // or fails.
        be.cooldownTicks = ModConfig.disassemblerCooldownTicks();
        be.setChanged();
        boolean released = be.runDisassembly(serverLevel);
        // If nothing was released, send the result to clients.
        if (!released) {
            be.sync();
        }
    }

    /** Client tick: ease the animation toward the charging state. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, AutomaticPhysicsDisassemblerBlockEntity be) {
        // Count the charge down locally so the progress animates between server syncs.
        if (be.chargeTicks > 0) {
            // Mirrors the server countdown between syncs; the next update packet overwrites it
            // with the server's value.
            be.chargeTicks--;
        }
        be.animationLast = be.animation;
        float target = be.chargeTicks > 0 ? 1f : 0f;
        be.animation += (target - be.animation) * ANIM_EASING;
    }

    private void retarget(ServerLevel serverLevel, BlockPos pos) {
        // Does nothing when there is no alignment, as on the client or after a cancel or a fire.
        if (alignment == null) {
            return;
        }
        SubLevel subLevel = SubLevels.containing(this);
        if (subLevel != null) {
            // refreshAlignment returns the alignment to keep, which replaces the stored one.
            alignment = SubLevels.refreshAlignment(serverLevel, subLevel, pos, alignment);
        }
    }

    /** Server-side: disassemble the containing sub-level at this block. Returns true on success. */
    private boolean runDisassembly(ServerLevel serverLevel) {
        // Checks the driven state before the lock, the reverse of beginCharging, so that order
        // decides which result is recorded when both apply.
        SubLevel subLevel = SubLevels.containing(this);
        if (subLevel == null) {
            lastResult = SubLevels.Result.NOT_ON_SUBLEVEL;
            lastCount = 0;
            return false;
        }
        // Re-check at fire time: the state can change during the charge.
        if (SubLevels.isDriven(subLevel)) {
            lastResult = SubLevels.Result.DRIVEN;
            lastCount = 0;
            return false;
        }
        if (PhysicsLockBlock.locksSubLevel(serverLevel, subLevel)) {
            lastResult = SubLevels.Result.LOCKED;
            lastCount = 0;
            return false;
        }
        // Prefers the turn count from the live alignment and falls back to one computed from the
        // sub-level's current orientation.
        int quarterTurns = alignment != null ? alignment.quarterTurns() : SubLevels.quarterTurns(subLevel);
        // The alignment is ended before disassembling and cleared, so it is not ended again by
        // setRemoved or cancelCharging.
        SubLevels.endAlignment(alignment);
        alignment = null;
        SubLevels.Outcome outcome = SubLevels.disassemble(serverLevel, subLevel, worldPosition, quarterTurns);
        lastResult = outcome.result();
        lastCount = outcome.blocksMoved();
        // Only SUCCESS plays the sound and returns true; every other outcome leaves syncing to
        // serverTick.
        if (outcome.result() == SubLevels.Result.SUCCESS) {
            serverLevel.playSound(null, worldPosition, SoundEvents.NETHERITE_BLOCK_BREAK, SoundSource.BLOCKS, 1f, 0.7f);
            return true;
        }
        return false;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        Lang.builder("createautoassembly").translate("goggles.disassembler.title")
                .style(ChatFormatting.WHITE).forGoggles(tooltip);
        if (chargeTicks > 0) {
            // Uses partial tick 0; the remaining line shows seconds at 20 ticks each, so 37 ticks
            // reads "1.9".
            int percent = Math.round(chargeProgress(0f) * 100);
            Lang.builder("createautoassembly").translate("goggles.disassembler.working", percent)
                    .style(ChatFormatting.AQUA).forGoggles(tooltip, 1);
            Lang.builder("createautoassembly").translate("goggles.remaining",
                            String.format(Locale.ROOT, "%.1f", chargeTicks / 20f))
                    .style(ChatFormatting.GRAY).forGoggles(tooltip, 1);
            int signal = getSignalStrength();
            // Shows the current signal, not the one the charge started with; signal 8 reads
            // multiplier "2.50".
            Lang.builder("createautoassembly").translate("goggles.power",
                            signal, MAX_SIGNAL, String.format(Locale.ROOT, "%.2f", signalMultiplier(signal)))
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
            return true;
        }
        // Without a level the tooltip treats the block as not on a sub-level.
        SubLevel subLevel = level == null ? null : SubLevels.containing(this);
        if (subLevel == null) {
            Lang.builder("createautoassembly").translate("goggles.disassembler.not_on_sublevel")
                    .style(ChatFormatting.RED).forGoggles(tooltip, 1);
            Lang.builder("createautoassembly").translate("goggles.disassembler.hint")
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
            return true;
        }
        // The lock is checked before the driven state here, so a sub-level that is both shows as
        // locked.
        if (PhysicsLockBlock.locksSubLevel(level, subLevel)) {
            Lang.builder("createautoassembly").translate("goggles.disassembler.locked")
                    .style(ChatFormatting.GOLD).forGoggles(tooltip, 1);
            return true;
        }
        if (SubLevels.isDriven(subLevel)) {
            Lang.builder("createautoassembly").translate("goggles.disassembler.driven")
                    .style(ChatFormatting.RED).forGoggles(tooltip, 1);
            Lang.builder("createautoassembly").translate("goggles.disassembler.driven_hint")
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
            return true;
        }
        Lang.builder("createautoassembly").translate("goggles.disassembler.ready", describe(subLevel))
                .style(ChatFormatting.GREEN).forGoggles(tooltip, 1);
        // The last-result line appears only after a successful run that moved at least one block.
        if (lastResult == SubLevels.Result.SUCCESS && lastCount > 0) {
            Lang.builder("createautoassembly").translate("goggles.disassembler.last", lastCount)
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
        }
        return true;
    }

    /**
     * Uses the sub-level's name if it has one that isn't blank; otherwise "#" plus the first 8
     * characters of its UUID, or "?" without one.
     */
    private static String describe(SubLevel subLevel) {
        String name = subLevel.getName();
        if (name != null && !name.isBlank()) {
            return name;
        }
        UUID id = subLevel.getUniqueId();
        return id == null ? "?" : "#" + id.toString().substring(0, 8);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // End any alignment still in progress when the block goes away.
        SubLevels.endAlignment(alignment);
        alignment = null;
    }

    private void sync() {
        // Skips removed block entities; on the server sendBlockUpdated leads to getUpdatePacket
        // carrying the full update tag.
        if (isRemoved()) {
            return;
        }
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The alignment, settling flag, settle counter and animation values are not written, so
        // they are lost on reload.
        tag.putBoolean(WAS_POWERED, wasPowered);
        tag.putInt(CHARGE, chargeTicks);
        tag.putInt(CHARGE_TOTAL, chargeTotal);
        tag.putInt(COOLDOWN, cooldownTicks);
        tag.putString(LAST_RESULT, lastResult.name());
        tag.putInt(LAST_COUNT, lastCount);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        wasPowered = tag.getBoolean(WAS_POWERED);
        chargeTicks = tag.getInt(CHARGE);
        // A missing or zero total loads as 1, keeping chargeProgress from dividing by zero.
        chargeTotal = Math.max(1, tag.getInt(CHARGE_TOTAL));
        cooldownTicks = tag.getInt(COOLDOWN);
        lastCount = tag.getInt(LAST_COUNT);
        try {
            // A missing or unrecognised name makes valueOf throw, and the catch falls back to
            // NOT_ON_SUBLEVEL.
            lastResult = SubLevels.Result.valueOf(tag.getString(LAST_RESULT));
        } catch (IllegalArgumentException ex) {
            lastResult = SubLevels.Result.NOT_ON_SUBLEVEL;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag holds every saved field, including the charge counters the client needs
        // for its countdown.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag, which clients apply through loadAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
