/*
 * Declares the mod's tunable integer settings and hands them out through static getters. A static
 * initializer runs the nested Values constructor against a ModConfigSpec builder. That constructor
 * defines each setting inside a section (assembler, disassembler, physics_lock, schematicannon)
 * opened by push and closed by pop, and keeps the returned handle. SPEC goes to registration while
 * V serves the getters. Each getter reads its handle on every call, so this class holds no copied
 * value of its own.
 */
package com.brameren.createautoassembly.config;

import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsDisassemblerBlockEntity;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Tuning values for the mod. Read them through the static accessors below;
 * {@link #SPEC} is for registration.
 */
public final class ModConfig {

    // Upper bounds of the configurable ranges.
    private static final int MAX_TICKS = 600;
    private static final int MAX_CHARGE_TICKS = 600;
    /**
     * Shared upper bound for the assembler's range and the cannon's maxRange, so both reaches top
     * out at 256 blocks.
     */
    private static final int MAX_REACH = 256;
    /**
     * Fixed at 14 because the lock radius is signal minus one: at the strongest redstone level, 15
     * - 1 = 14.
     */
    private static final int MAX_LOCK_RADIUS = 14;

    /**
     * Built once in the static block from the same builder pass that fills V, so the spec and the
     * handles behind the getters always describe the same settings.
     */
    public static final ModConfigSpec SPEC;
    private static final Values V;

    static {
        // configure first calls Values::new with the builder, so every defineInRange lands in it,
        // and then builds the spec. The left side of the pair is that Values instance and the
        // right side is the finished spec.
        Pair<Values, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Values::new);
        V = pair.getLeft();
        SPEC = pair.getRight();
    }

    private ModConfig() {}

    // -------------------------------------------------- Automatic Physics Assembler

    public static int assemblerChargeTicks() { return V.assemblerCharge.get(); }

    /**
     * The reach, in blocks. Measured from the machine's real position, so an
     * assembler riding a physics structure reaches from where it appears to be.
     */
    public static int assemblerRange() { return V.assemblerRange.get(); }
    /**
     * Unlike the charge setting, whose range starts at 1, this one may be 0, so a machine can be
     * allowed to rerun with no wait at all.
     */
    public static int assemblerCooldownTicks() { return V.assemblerCooldown.get(); }

    // -------------------------------------------------- Automatic Physics Disassembler

    /** Base spin-down length, in ticks, before redstone scales it. */
    public static int disassemblerChargeTicks() { return V.disassemblerCharge.get(); }

    /**
     * How long to keep waiting for the structure to come to rest before
     * placing it anyway, in ticks.
     */
    public static int disassemblerSettleTimeoutTicks() { return V.disassemblerSettle.get(); }
    public static int disassemblerCooldownTicks() { return V.disassemblerCooldown.get(); }

    // -------------------------------------------------- Physics Lock

    /** The reach of a lock's field at full signal, in blocks. */
    public static int lockMaxRadius() { return V.lockMaxRadius.get(); }

    // -------------------------------------------- Automatic Schematicannon

    /** Blocks printed per unit of gunpowder. */
    public static int cannonShotsPerGunpowder() { return V.cannonShots.get(); }

    /** Ticks between placements at full signal; a weaker one stretches this. */
    public static int cannonPlaceIntervalTicks() { return V.cannonInterval.get(); }

    /** How far the schematic may reach, measured to its furthest corner. */
    public static int cannonMaxRange() { return V.cannonMaxRange.get(); }

    /** Length of the survey sweep after a print, in ticks. */
    public static int cannonSweepTicks() { return V.cannonSweep.get(); }

    // -------------------------------------------------- implementation

    private static final class Values {

        /**
         * Each field is the handle returned by defineInRange. It is final and must be assigned
         * exactly once in the constructor below.
         */
        private final ModConfigSpec.IntValue assemblerCharge;
        private final ModConfigSpec.IntValue assemblerRange;
        private final ModConfigSpec.IntValue assemblerCooldown;
        private final ModConfigSpec.IntValue disassemblerCharge;
        private final ModConfigSpec.IntValue disassemblerSettle;
        private final ModConfigSpec.IntValue disassemblerCooldown;
        private final ModConfigSpec.IntValue lockMaxRadius;
        private final ModConfigSpec.IntValue cannonShots;
        private final ModConfigSpec.IntValue cannonInterval;
        private final ModConfigSpec.IntValue cannonMaxRange;
        private final ModConfigSpec.IntValue cannonSweep;

        private Values(ModConfigSpec.Builder builder) {
            // push opens a named section. The keys chargeTicks and cooldownTicks reappear under
            // the disassembler, and only the enclosing section keeps them apart, so each push
            // needs its pop before the next section starts.
            builder.comment("Automatic Physics Assembler").push("assembler");

            // The default comes from the block entity's MIN_CHARGE_TICKS constant and is bounded
            // to 1 through MAX_TICKS, so a charge can never be configured to zero length.
            assemblerCharge = builder.comment(
                    "Shortest charge the machine will ever take, in ticks.",
                    "This is a floor, not a fixed length: 0.6 ticks are added per",
                    "block being moved, and the total is then scaled by redstone",
                    "strength - 4.5x at signal 1, down to 0.5x at signal 15.",
                    "Capped at 600 ticks before the signal is applied.")
                .defineInRange("chargeTicks", AutomaticPhysicsAssemblerBlockEntity.MIN_CHARGE_TICKS, 1, MAX_TICKS);

            assemblerRange = builder.comment(
                    "How far a marked area may sit from the assembler, in blocks.",
                    "Measured from the machine's real position, so an assembler",
                    "riding a physics structure reaches from where it appears.")
                .defineInRange("range", AutomaticPhysicsAssemblerBlockEntity.RANGE, 1, MAX_REACH);

            assemblerCooldown = builder.comment(
                    "Ticks the machine waits after a run before it will run again.")
                .defineInRange("cooldownTicks", AutomaticPhysicsAssemblerBlockEntity.ASSEMBLY_COOLDOWN_TICKS, 0, MAX_TICKS);

            // Without this pop, the disassembler section would nest inside assembler instead of
            // sitting beside it.
            builder.pop();

            builder.comment("Automatic Physics Disassembler").push("disassembler");

            // Bounded like the assembler charge, 1 through MAX_TICKS, with its default taken from
            // the disassembler block entity.
            disassemblerCharge = builder.comment(
                    "Base spin-down length, in ticks, before redstone is applied.",
                    "Scaled by strength the same way the assembler is: 4.5x at",
                    "signal 1, down to 0.5x at signal 15. A weak signal also gives",
                    "the alignment spring longer to draw the structure onto the grid.")
                .defineInRange("chargeTicks", AutomaticPhysicsDisassemblerBlockEntity.CHARGE_TICKS, 1, MAX_TICKS);

            // The lower bound is 0, so the grace period can be switched off entirely and the
            // structure placed as soon as spin-down ends.
            disassemblerSettle = builder.comment(
                    "How long to keep waiting for a structure to come to rest",
                    "after the spin-down ends. This is a grace period, never a veto:",
                    "when it runs out the structure is placed anyway, because landing",
                    "a block out is a smaller problem than never landing at all.",
                    "Also used by the /createautoassembly disassemble commands.")
                .defineInRange("settleTimeoutTicks", AutomaticPhysicsDisassemblerBlockEntity.SETTLE_TIMEOUT_TICKS, 0, MAX_TICKS);

            // Same 0 through MAX_TICKS bounds as the assembler cooldown, but this has its own
            // default and its own section.
            disassemblerCooldown = builder.comment(
                    "Ticks the machine waits after a run before it will run again.")
                .defineInRange("cooldownTicks", AutomaticPhysicsDisassemblerBlockEntity.COOLDOWN_TICKS, 0, MAX_TICKS);

            builder.pop();

            builder.comment("Physics Lock").push("physics_lock");

            // The range starts at 0, so a lock can be limited to its own block even at full
            // signal. The default is taken from PhysicsLockBlock.MAX_GROUND_RADIUS.
            lockMaxRadius = builder.comment(
                    "Reach of a lock's field at full signal, in blocks.",
                    "The field grows one block per level of redstone above the first,",
                    "so signal 1 seals only the lock's own block and signal 15 reaches",
                    "this far - and 14 is the ceiling, because",
                    "the radius is the signal minus one and redstone stops at 15.",
                    "A lock on a structure ignores this and protects the whole",
                    "structure regardless.")
                .defineInRange("maxRadius", PhysicsLockBlock.MAX_GROUND_RADIUS, 0, MAX_LOCK_RADIUS);

            builder.pop();

            // The last section. Its bounds come partly from literals rather than the shared MAX_
            // constants.
            builder.comment("Automatic Schematicannon").push("schematicannon");

            // Range 1 to 1024.
            cannonShots = builder.comment(
                    "Blocks printed per unit of gunpowder.",
                    "Ignored entirely while a Create Creative Crate is attached.")
                .defineInRange("shotsPerGunpowder", PhysicsSchematicannonBlockEntity.SHOTS_PER_GUNPOWDER, 1, 1024);

            // Bounded to 1 through 100 by literals. With the stated 4x stretch, the slowest
            // interval at signal 1 is therefore 4 x 100 = 400 ticks.
            cannonInterval = builder.comment(
                    "Ticks between placements at full redstone strength.",
                    "A weaker signal prints more slowly, up to 4x this value at",
                    "signal 1, so a comparator can set the pace.")
                .defineInRange("placeIntervalTicks", PhysicsSchematicannonBlockEntity.PLACE_INTERVAL_TICKS, 1, 100);

            // Unlike the other settings, the default here is the literal 48 rather than a constant
            // on the block entity. The upper bound is the shared MAX_REACH.
            cannonMaxRange = builder.comment(
                    "How far the schematic may reach, in blocks.",
                    "Measured to the furthest corner, so the whole structure has to",
                    "be in range and not merely start there.",
                    "There is no minimum range: a print is refused only when the",
                    "schematic covers the cannon's own block.")
                .defineInRange("maxRange", 48, 1, MAX_REACH);

            // Bounded to 1 through MAX_TICKS, so a sweep always lasts at least one tick once it
            // starts.
            cannonSweep = builder.comment(
                    "Length of the survey sweep after a print, in ticks.",
                    "Only runs on machines with Assemble When Done switched on,",
                    "which is a per-machine button on the cannon's own screen.")
                .defineInRange("sweepTicks", PhysicsSchematicannonBlockEntity.SWEEP_TICKS, 1, MAX_TICKS);

            // Closes the schematicannon section. By this point every final handle has been
            // assigned, which lets configure go on to build the spec.
            builder.pop();
        }
    }
}
