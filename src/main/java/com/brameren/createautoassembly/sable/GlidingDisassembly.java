/*
 * Runs each disassembly started by begin through a charge countdown, then a settle wait, then the
 * disassembly itself, driven by tick for the entry's own level. All pending work sits in one
 * static concurrent map keyed by sub-level UUID and shared by every level. During both waiting
 * phases the grid-alignment constraint is rebuilt every five ticks so it aims at the current
 * nearest lattice point. At the end the constraint is released, the sub-level is disassembled with
 * the captured quarter turns, the outcome is logged and the entry is dropped.
 */
package com.brameren.createautoassembly.sable;

import com.brameren.createautoassembly.config.ModConfig;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs command-triggered disassemblies from the server tick: charge up,
 * settle onto the grid, then disassemble.
 */
public final class GlidingDisassembly {
    private static final Logger LOGGER = LoggerFactory.getLogger(GlidingDisassembly.class);
    private static final int RETARGET_INTERVAL_TICKS = 5;
    /**
     * One entry per sub-level UUID; while an entry exists, begin refuses a second start for the
     * same body.
     */
    private static final Map<UUID, Pending> RUNNING = new ConcurrentHashMap<>();

    private GlidingDisassembly() {
    }

    private static final class Pending {
        private final ServerLevel level;
        private final SubLevel subLevel;
        private final BlockPos anchor;
        /**
         * Null if the constraint could not be created; it then stays null, because
         * refreshAlignment returns null for a null previous.
         */
        private SubLevels.Alignment alignment;
        private int chargeTicks;
        private int settleTicks;
        private boolean settling;

        private Pending(ServerLevel level, SubLevel subLevel, BlockPos anchor, int chargeTicks) {
            this.level = level;
            this.subLevel = subLevel;
            this.anchor = anchor;
            this.chargeTicks = chargeTicks;
        }
    }

    /** Starts the charge-up for a sub-level; false if it is running already. */
    public static boolean begin(ServerLevel level, SubLevel subLevel, BlockPos anchor) {
        UUID id = subLevel.getUniqueId();
        if (id == null || RUNNING.containsKey(id)) {
            return false;
        }
        // Clamped to at least one tick; with a value of 1, the first step counts down to 0 and
        // starts settling on that same tick.
        Pending pending = new Pending(level, subLevel, anchor, Math.max(1, ModConfig.disassemblerChargeTicks()));
        pending.alignment = SubLevels.beginAlignment(level, subLevel, anchor);
        RUNNING.put(id, pending);
        return true;
    }

    public static boolean isRunning(SubLevel subLevel) {
        UUID id = subLevel.getUniqueId();
        return id != null && RUNNING.containsKey(id);
    }

    public static int pendingCount() {
        return RUNNING.size();
    }

    public static void tick(ServerLevel level) {
        if (RUNNING.isEmpty()) {
            return;
        }
        List<UUID> done = new ArrayList<>();
        for (Iterator<Map.Entry<UUID, Pending>> it = RUNNING.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Pending> entry = it.next();
            Pending pending = entry.getValue();
            // Entries belonging to other levels wait for their own level's tick.
            if (pending.level != level) {
                continue;
            }
            if (step(pending)) {
                done.add(entry.getKey());
            }
        }
        for (UUID id : done) {
            RUNNING.remove(id);
        }
    }

    /** @return true when the pending disassembly is finished one way or another */
    private static boolean step(Pending pending) {
        if (pending.chargeTicks > 0) {
            pending.chargeTicks--;
            if (pending.chargeTicks > 0) {
                // With 20 charge ticks, retargeting happens at 15, 10 and 5 remaining; at 0 the
                // settle phase starts instead.
                if (pending.chargeTicks % RETARGET_INTERVAL_TICKS == 0) {
                    retarget(pending);
                }
                return false;
            }
            pending.settling = true;
            // The settle check below runs on the same tick that charging ends.
            pending.settleTicks = 0;
        }

        // Wait until settled and on the grid, or until the settle timeout runs out.
        boolean ready = SubLevels.isSettled(pending.subLevel)
                && SubLevels.isOnGrid(pending.subLevel, pending.anchor);
        // A timeout of zero or less skips waiting, so disassembly proceeds even if unsettled or
        // off the grid.
        if (!ready && pending.settleTicks < ModConfig.disassemblerSettleTimeoutTicks()) {
            pending.settleTicks++;
            if (pending.settleTicks % RETARGET_INTERVAL_TICKS == 0) {
                retarget(pending);
            }
            return false;
        }

        // Without an alignment, disassembly uses zero quarter turns; endAlignment tolerates null.
        int quarterTurns = pending.alignment == null ? 0 : pending.alignment.quarterTurns();
        SubLevels.endAlignment(pending.alignment);
        pending.alignment = null;
        SubLevels.Outcome outcome = SubLevels.disassemble(
                pending.level, pending.subLevel, pending.anchor, quarterTurns);
        LOGGER.info("Command disassembly at {} finished: {} ({} block(s))",
                pending.anchor, outcome.result(), outcome.blocksMoved());
        // Returns true for every outcome, including failures, so the entry is always removed.
        return true;
    }

    private static void retarget(Pending pending) {
        pending.alignment = SubLevels.refreshAlignment(
                pending.level, pending.subLevel, pending.anchor, pending.alignment);
    }
}
