/*
 * Exposes machine state to Create Display Links as single lines of text. Each source first checks
 * what it is linked to: the expected machine block entity, or for the lock, the lock block state.
 * It returns null when that check fails. Progress sources round a 0–1 fraction to a whole
 * percentage, while result and status sources turn an enum name or status string into a
 * translation key under the mod's namespace. Every source here allows a label, and passive refresh
 * runs every 5 ticks for progress gauges and every 10 ticks for state lines.
 */
package com.brameren.createautoassembly.compat.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsDisassemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Create Display Link sources exposing machine state. One inner class per source.
 */
public final class MachineDisplaySources {

    /** Ticks between refreshes for progress gauges. */
    private static final int PROGRESS_REFRESH_TICKS = 5;
    /** Ticks between refreshes for state and status lines. */
    private static final int STATE_REFRESH_TICKS = 10;

    private MachineDisplaySources() {
    }

    /** The assembler's charge as a percentage, "0%" while not charging. */
    public static class AssemblyProgress extends SingleLineDisplaySource {
        @Override
        protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
            // The link can point at any block entity, so a mismatch yields no line instead of a
            // cast failure.
            if (!(context.getSourceBlockEntity() instanceof AutomaticPhysicsAssemblerBlockEntity assembler)) {
                return null;
            }
            // While charging, chargeProgress(0f) is scaled and rounded, for example 0.456 becomes
            // 46; when not charging, the display is pinned to 0%.
            int percent = assembler.isCharging()
                    ? Math.round(assembler.chargeProgress(0f) * 100f)
                    : 0;
            return Component.literal(percent + "%");
        }

        @Override
        protected boolean allowsLabeling(DisplayLinkContext context) {
            return true;
        }

        @Override
        public int getPassiveRefreshTicks() {
            return PROGRESS_REFRESH_TICKS;
        }
    }

    /** The previous assembly's outcome as text. */
    public static class AssemblyResult extends SingleLineDisplaySource {
        @Override
        protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
            if (!(context.getSourceBlockEntity() instanceof AutomaticPhysicsAssemblerBlockEntity assembler)) {
                return null;
            }
            AutomaticPhysicsAssemblerBlockEntity.Result result = assembler.lastResult();
            if (result == AutomaticPhysicsAssemblerBlockEntity.Result.NONE) {
                return Component.translatable("createautoassembly.display_source.result.none");
            }
            // Other results map through their lowercased enum name, so a constant named ABC_DEF
            // would read the key "createautoassembly.display_source.result.abc_def".
            return Component.translatable("createautoassembly.display_source.result."
                    + result.name().toLowerCase(Locale.ROOT));
        }

        @Override
        protected boolean allowsLabeling(DisplayLinkContext context) {
            return true;
        }

        @Override
        public int getPassiveRefreshTicks() {
            return STATE_REFRESH_TICKS;
        }
    }

    /** The Schematicannon's print progress as a percentage. */
    public static class PrintProgress extends SingleLineDisplaySource {
        @Override
        protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
            if (!(context.getSourceBlockEntity() instanceof PhysicsSchematicannonBlockEntity cannon)) {
                return null;
            }
            // There is no charging gate here: the fraction is shown as is, so 0.25 shows "25%" and
            // 0.995 rounds up to "100%".
            return Component.literal(Math.round(cannon.progress() * 100f) + "%");
        }

        @Override
        protected boolean allowsLabeling(DisplayLinkContext context) {
            return true;
        }

        @Override
        public int getPassiveRefreshTicks() {
            return PROGRESS_REFRESH_TICKS;
        }
    }

    /** The Schematicannon's status as text. */
    public static class PrintStatus extends SingleLineDisplaySource {
        @Override
        protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
            if (!(context.getSourceBlockEntity() instanceof PhysicsSchematicannonBlockEntity cannon)) {
                return null;
            }
            // The status string becomes the last part of the key directly, so each status value
            // needs a matching translation entry.
            String key = "createautoassembly.cannon.status." + cannon.status();
            // Finished states carry their printed and skipped counts.
            return switch (cannon.status()) {
                // A plain finish fills the key with the printed count only.
                case "finished" ->
                        Component.translatable(key, cannon.printed());
                // A partial finish passes the printed count first and the skipped count second,
                // matching the argument order the translation expects.
                case "finished_partial" ->
                        Component.translatable(key, cannon.printed(), cannon.skipped());
                // When nothing was printed, only the skipped count is passed.
                case "finished_none" ->
                        Component.translatable(key, cannon.skipped());
                // Every other status is shown with no arguments.
                default -> Component.translatable(key);
            };
        }

        @Override
        protected boolean allowsLabeling(DisplayLinkContext context) {
            return true;
        }

        @Override
        public int getPassiveRefreshTicks() {
            return STATE_REFRESH_TICKS;
        }
    }

    /** The disassembler's charge progress, like {@link AssemblyProgress}. */
    public static class DisassemblyProgress extends SingleLineDisplaySource {
        @Override
        protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
            if (!(context.getSourceBlockEntity() instanceof AutomaticPhysicsDisassemblerBlockEntity disassembler)) {
                return null;
            }
            // This uses the same rule as the assembler gauge: rounded charge while charging,
            // otherwise 0%.
            int percent = disassembler.isCharging()
                    ? Math.round(disassembler.chargeProgress(0f) * 100f)
                    : 0;
            return Component.literal(percent + "%");
        }

        @Override
        protected boolean allowsLabeling(DisplayLinkContext context) {
            return true;
        }

        @Override
        public int getPassiveRefreshTicks() {
            return PROGRESS_REFRESH_TICKS;
        }
    }

    /** Whether the lock is engaged, as text. */
    public static class LockStatus extends SingleLineDisplaySource {
        @Override
        protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
            BlockEntity source = context.getSourceBlockEntity();
            // Both a missing block entity and a block that is not the lock give no line, so
            // getValue below is only reached on a state that has POWERED.
            if (source == null || !source.getBlockState().is(PhysicsLockBlock.blockType())) {
                return null;
            }
            // The lock reads as engaged exactly when its POWERED property is true.
            boolean engaged = source.getBlockState().getValue(PhysicsLockBlock.POWERED);
            return Component.translatable(engaged
                    ? "createautoassembly.display_source.lock.engaged"
                    : "createautoassembly.display_source.lock.released");
        }

        @Override
        protected boolean allowsLabeling(DisplayLinkContext context) {
            return true;
        }

        @Override
        public int getPassiveRefreshTicks() {
            return STATE_REFRESH_TICKS;
        }
    }
}
