/*
 * Keeps a render blend that the client tick moves at a fixed rate toward the POWERED blockstate.
 * On the first client tick it snaps straight to the target, so a lock that has just loaded does
 * not animate. It registers with the tracker in onLoad and unregisters in setRemoved. The goggle
 * tooltip reports the engaged or idle state and the lock's role on a sub-level or on the ground,
 * and on the ground it adds the signal and field width.
 */
package com.brameren.createautoassembly.block.entity;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.PhysicsLockTracker;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.sable.SubLevels;

import java.util.List;

import net.createmod.catnip.lang.Lang;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity for the physics lock. It registers its position with {@link PhysicsLockTracker}
 * while loaded and, on the client, blends the engage/release animation toward the
 * {@link PhysicsLockBlock#POWERED} blockstate.
 */
public class PhysicsLockBlockEntity extends BlockEntity implements IHaveGoggleInformation {

    /** Ticks the engage/release animation takes. */
    public static final int TRANSITION_TICKS = 16;

    /**
     * Current and previous blend values, kept so blend(partialTick) can interpolate between ticks.
     */
    private float blend;
    private float lastBlend;
    /**
     * Stays false until the first client tick; that tick copies the powered state into both blend
     * values without animating.
     */
    private boolean settled;

    public PhysicsLockBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PHYSICS_LOCK.get(), pos, blockState);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, PhysicsLockBlockEntity lock) {
        float target = state.getValue(PhysicsLockBlock.POWERED) ? 1f : 0f;
        if (!lock.settled) {
            lock.settled = true;
            lock.blend = target;
            lock.lastBlend = target;
            return;
        }
        lock.lastBlend = lock.blend;
        // Moves 1/16 = 0.0625 per tick, so a full change from 0 to 1 takes 16 ticks.
        float step = 1f / TRANSITION_TICKS;
        // Stepping toward the target is clamped so the blend stops exactly at 0 or 1 and never
        // overshoots.
        lock.blend = target > lock.blend ? Math.min(target, lock.blend + step)
                : Math.max(target, lock.blend - step);
    }

    /** 0 (unpowered) to 1 (powered), interpolated for smooth rendering. */
    public float blend(float partialTick) {
        return Mth.lerp(partialTick, lastBlend, blend);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null) {
            // Registers only once the block entity has a level to key the tracker by.
            PhysicsLockTracker.add(level, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters before super.setRemoved so the tracker forgets this position as the block
        // entity goes away.
        if (level != null) {
            PhysicsLockTracker.remove(level, worldPosition);
        }
        super.setRemoved();
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        Lang.builder("createautoassembly").translate("goggles.lock.title")
                .style(ChatFormatting.WHITE).forGoggles(tooltip);

        boolean powered = getBlockState().getValue(PhysicsLockBlock.POWERED);
        Lang.builder("createautoassembly")
                .translate(powered ? "goggles.lock.engaged" : "goggles.lock.idle")
                .style(powered ? ChatFormatting.RED : ChatFormatting.GREEN)
                .forGoggles(tooltip, 1);

        // Whether the lock sits on a sub-level picks the role key and whether the signal line is
        // shown.
        boolean onSubLevel = level != null && SubLevels.containing(this) != null;
        String role = onSubLevel ? "sublevel" : "ground";
        // Builds keys such as "goggles.lock.ground_idle" when unpowered on the ground; the field
        // width falls back to 1 without a level.
        Lang.builder("createautoassembly").translate("goggles.lock." + role + (powered ? "" : "_idle"),
                        level == null ? 1 : PhysicsLockBlock.fieldWidthOf(level, worldPosition))
                .style(powered ? ChatFormatting.GOLD : ChatFormatting.GRAY)
                .forGoggles(tooltip, 1);

        // The signal and field width line is shown only for locks on the ground, not on a
        // sub-level.
        if (level != null && !onSubLevel) {
            Lang.builder("createautoassembly").translate("goggles.lock.signal",
                            PhysicsLockBlock.signalAt(level, worldPosition),
                            PhysicsLockBlock.fieldWidthOf(level, worldPosition))
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
        }
        if (!powered) {
            Lang.builder("createautoassembly").translate("goggles.lock.hint")
                    .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
        }
        return true;
    }
}
