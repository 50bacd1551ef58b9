/*
 * Prints a deployed schematic into the world one position at a time, paying with materials and
 * gunpowder from its own slots and from adjacent item handlers, then optionally sweeps and
 * assembles the printed area. On the server, serverTick first lands in-flight blocks and then runs
 * tick, which checks in order: sweep countdown, neighbour rescan, schematic loading, power,
 * arming, stock, cooldown and fuel, and only then calls printOne. A rising power edge arms the
 * cannon and finish disarms it, so each print needs a new pulse. On the client, clientTick eases
 * the barrel aim and glow and animates the synced shots. State and status reach clients through
 * sync, and persistent fields go through saveAdditional and loadAdditional.
 */
package com.brameren.createautoassembly.block.entity;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.schematics.SchematicItem;
import com.simibubi.create.content.schematics.SchematicPrinter;
import com.simibubi.create.content.schematics.cannon.MaterialChecklist;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;
import com.brameren.createautoassembly.block.PhysicsSchematicannonBlock;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.menu.PhysicsSchematicannonMenu;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.sable.AreaAssembly;
import com.brameren.createautoassembly.sable.SubLevels;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as the menu provider for its own screen; the menu is built around this instance.
 */
public class PhysicsSchematicannonBlockEntity extends BlockEntity implements MenuProvider {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(PhysicsSchematicannonBlockEntity.class);
    /**
     * Slot layout: schematic in slot 0, gunpowder in slot 1, blank list in slot 2, materials in
     * slots 3 to 20, which gives SLOT_COUNT 21.
     */
    public static final int SLOT_SCHEMATIC = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_LIST = 2;
    public static final int SLOT_MATERIALS = 3;
    public static final int MATERIAL_SLOTS = 18;
    public static final int SLOT_COUNT = SLOT_MATERIALS + MATERIAL_SLOTS;

    public static final int SHOTS_PER_GUNPOWDER = 20;

    public static final int PLACE_INTERVAL_TICKS = 2;

    /**
     * Multipliers applied to the configured place interval: signal 1 or less uses the slowest
     * (×4), signal 15 uses the fastest (×1).
     */
    public static final float SLOWEST_MULTIPLIER = 4.0F;

    public static final float FASTEST_MULTIPLIER = 1.0F;

    /**
     * Redstone strength is clamped to 0..MAX_SIGNAL before it is stored.
     */
    public static final int MAX_SIGNAL = 15;

    /**
     * Barrel pitch in degrees. It is used for the rest muzzle position and is held fixed by
     * tickAim.
     */
    public static final float REST_PITCH = 45.0F;

    private static final float MIN_PITCH = -60.0F;
    private static final float MAX_PITCH = 85.0F;

    /**
     * Fraction of the remaining yaw gap closed per client tick.
     */
    private static final float AIM_EASING = 0.25F;

    /**
     * Fraction of the remaining glow gap closed per client tick.
     */
    private static final float GLOW_EASING = 0.12F;

    /**
     * Glow level outside a sweep; GLOW_BRIGHT is the target while sweepTicks is above zero.
     */
    private static final float GLOW_DIM = 0.30F;

    private static final float GLOW_BRIGHT = 1.0F;

    /**
     * Distance in blocks from pivot to muzzle, where launched blocks start.
     */
    public static final double BARREL_LENGTH = 1.25D;

    public static final int SWEEP_TICKS = 70;

    /**
     * printOne tests up to SKIP_BUDGET + 1 positions per shot attempt before giving up until the
     * next interval.
     */
    private static final int SKIP_BUDGET = 256;

    public static final int MIN_PRINT_DISTANCE = 0;

    /**
     * Adjacent inventories and a creative crate are rescanned every NEIGHBOUR_SCAN_TICKS server
     * ticks.
     */
    private static final int NEIGHBOUR_SCAN_TICKS = 40;

    /**
     * NBT keys shared by saveAdditional and loadAdditional. A key missing on load falls back to
     * the tag's default or to the explicit defaults in loadAdditional.
     */
    private static final String LAUNCHED = "Launched";

    private static final String INVENTORY = "Inventory";
    private static final String PRINTER = "Printer";
    private static final String STATE = "State";
    private static final String FUEL = "Fuel";
    private static final String RESOLVED = "Resolved";
    private static final String PRINTED = "Printed";
    private static final String SKIPPED = "Skipped";
    private static final String TOTAL = "Total";
    private static final String POWERED = "Powered";
    private static final String SIGNAL = "Signal";
    private static final String ARMED = "Armed";
    private static final String CREATIVE = "Creative";
    private static final String SWEEP = "Sweep";
    private static final String AREA = "PrintedArea";
    private static final String AIM = "Aim";
    private static final String REPLACE_MODE = "ReplaceMode";
    private static final String SKIP_MISSING = "SkipMissing";
    private static final String REPLACE_ENTITIES = "ReplaceBlockEntities";
    private static final String ASSEMBLE = "AssembleWhenDone";
    private static final String STATUS = "Status";

    /**
     * IDLE means no usable schematic, PAUSED means loaded but waiting for power or a pulse,
     * BLOCKED means waiting on fuel, materials or an unloaded target, and FINISHED holds the
     * outcome until re-armed. The status string records the specific reason.
     */
    public enum State {
        IDLE,
        RUNNING,
        PAUSED,
        BLOCKED,
        FINISHED
    }

    /**
     * Reads the config on every call, so a config change applies to the next gunpowder burned.
     */
    public static int shotsPerGunpowder() {
        return ModConfig.cannonShotsPerGunpowder();
    }

    /**
     * Replace rule 0..3, evaluated in shouldPlace. The default 2 places every non-air block.
     */
    private int replaceMode = 2;

    /**
     * When true, a position whose materials cannot be found counts as resolved and skipped instead
     * of blocking the print.
     */
    private boolean skipMissing = true;

    /**
     * When false, shouldPlace rejects any position whose current block has a block entity.
     */
    private boolean replaceBlockEntities = false;

    /**
     * Starts the sweep and the assembly after a print that placed at least one block.
     */
    private boolean assembleWhenDone = true;

    private static final boolean ASSEMBLE_BY_DEFAULT = true;

    /**
     * Every content change marks the entity dirty and syncs it. On the server, a schematic slot
     * change discards all progress and a list slot change tries to write a checklist.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            if (level != null && !level.isClientSide) {
                if (slot == SLOT_SCHEMATIC) {
                    resetPrinter();
                } else if (slot == SLOT_LIST) {
                    // writeChecklist replaces the list stack through setStackInSlot, which
                    // re-enters this callback; the writingChecklist guard stops that nested call
                    // from writing again.
                    printChecklistOnInsert();
                }
            }
            sync();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Material slots accept anything; the list slot only accepts a clipboard or a writable
            // book.
            return switch (slot) {
                case SLOT_SCHEMATIC -> stack.getItem() instanceof SchematicItem;
                case SLOT_FUEL -> stack.is(Items.GUNPOWDER);
                case SLOT_LIST -> isBlankList(stack);
                default -> true;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            // The list slot holds a single item, because the whole stack is replaced by one
            // written list.
            return slot == SLOT_LIST ? 1 : super.getSlotLimit(slot);
        }
    };

    /**
     * These are matched by registry key rather than by item or block class.
     */
    private static final ResourceLocation CLIPBOARD =
            ResourceLocation.fromNamespaceAndPath("create", "clipboard");

    private static final ResourceLocation CREATIVE_CRATE =
            ResourceLocation.fromNamespaceAndPath("create", "creative_crate");

    /**
     * Walks the schematic positions; holds the anchor, the current target and its requirement.
     */
    private final SchematicPrinter printer = new SchematicPrinter();

    private State state = State.IDLE;
    /**
     * Reason key paired with state, such as "no_fuel" or "finished_partial"; setState only syncs
     * when state or status changes.
     */
    private String status = "idle";

    /**
     * Shots left from the last gunpowder burned; hasFuel refills it only once it reaches zero.
     */
    private int fuel;

    /**
     * resolved equals printed plus skipped, and progress is resolved / total.
     */
    private int resolved;
    private int printed;
    private int skipped;

    /**
     * Number of positions accepted by shouldPlace when the schematic was loaded.
     */
    private int total;

    /**
     * Last power reported through onPowerChanged; isPowered prefers the block state property when
     * it exists.
     */
    private boolean powered;
    private int signal;

    /**
     * Ticks left before the next shot attempt; tick resets it to placeInterval on each attempt.
     */
    private int cooldown;

    /**
     * Blocks in flight from muzzle to target. They are saved in NBT and placed by land when they
     * arrive.
     */
    private final List<LaunchedBlock> launched = new ArrayList<>();

    /**
     * Capabilities of the six adjacent blocks, not saved. neighbourScanCooldown starts at zero, so
     * the first server tick fills the list.
     */
    private transient List<IItemHandler> neighbours = List.of();
    private transient int neighbourScanCooldown;
    /**
     * True while a creative crate is adjacent; material and fuel checks then always pass and no
     * fuel is spent.
     */
    private boolean creative;
    /**
     * Set by a rising power edge and cleared by finish and resetPrinter; tick needs both power and
     * arming to print.
     */
    private boolean armed;

    /**
     * Target of the last placed block, which steers the barrel and the muzzle while no schematic
     * is loaded.
     */
    private BlockPos aimTarget;

    /**
     * Inclusive block box covering the schematic footprint, used for sweep effects, the shell and
     * assembly.
     */
    private BoundingBox printedArea;

    /**
     * Countdown for the post-print sweep. The server runs assembly when it reaches zero, and the
     * client counts down its synced copy.
     */
    private int sweepTicks;
    /**
     * Cached surface blocks of printedArea; the client clears it once the sweep ends, so the next
     * sweep rebuilds it.
     */
    private transient List<BlockPos> sweepShell;

    /**
     * Above this many shell blocks, sweepShell caches and returns an empty list instead.
     */
    public static final int SWEEP_SHELL_LIMIT = 4096;

    /**
     * Current and previous glow, kept for partial-tick interpolation.
     */
    private transient float glow = GLOW_DIM;
    private transient float lastGlow = GLOW_DIM;

    /**
     * Current and previous barrel angles in degrees, kept for partial-tick interpolation.
     */
    private transient float aimYaw;
    private transient float aimPitch = REST_PITCH;

    private transient float lastAimYaw;
    private transient float lastAimPitch = REST_PITCH;

    /**
     * The first client tick snaps the aim to its target instead of easing from zero.
     */
    private transient boolean aimSettled;

    /**
     * When set, printOne retries the current target instead of advancing past it.
     */
    private transient boolean holdPosition;

    /**
     * World-space centre from SubLevels. tick refreshes it every server tick, and machineCentre()
     * computes it lazily if it is still unset.
     */
    private transient Vec3 machineCentre;

    /**
     * Rejection counters bumped by shouldPlace. They are zeroed before the load count and logged
     * with it.
     */
    private transient int rejectedNear;
    private transient int rejectedBlockEntity;
    private transient int rejectedByMode;

    /**
     * Items needed by the loaded schematic. They are not saved, so ensureRequirementsKnown
     * rebuilds them after a reload.
     */
    private transient Set<Item> requiredItems = Set.of();
    private transient boolean requirementsKnown;

    /**
     * Guards against the re-entrant write described in onContentsChanged.
     */
    private transient boolean writingChecklist;

    public PhysicsSchematicannonBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PHYSICS_SCHEMATICANNON.get(), pos, blockState);
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    public State state() {
        return state;
    }

    public String status() {
        return status;
    }

    public int fuel() {
        return fuel;
    }

    public int signal() {
        return signal;
    }

    /**
     * k maps signal 1..15 onto 0..1, and the multiplier runs from ×4 down to ×1. With a configured
     * interval of 2: signal 1 gives 8 ticks, signal 8 gives k = 0.5, ×2.5 and 5 ticks, signal 15
     * gives 2 ticks. Signal 0 clamps to k = 0. The result is never below 1.
     */
    public int placeInterval() {
        float k = Mth.clamp((signal - 1) / 14.0F, 0.0F, 1.0F);
        float multiplier = Mth.lerp(k, SLOWEST_MULTIPLIER, FASTEST_MULTIPLIER);
        return Math.max(
                1,
                Math.round(ModConfig.cannonPlaceIntervalTicks() * multiplier)
        );
    }

    /**
     * Counts resolved positions, so skipped positions are included.
     */
    public int placed() {
        return resolved;
    }

    public int printed() {
        return printed;
    }

    public int skipped() {
        return skipped;
    }

    public int total() {
        return total;
    }

    public int replaceMode() {
        return replaceMode;
    }

    public List<LaunchedBlock> launched() {
        return launched;
    }

    /**
     * While a schematic is loaded, the barrel points from the pivot to the current target's
     * centre; otherwise it points at aimTarget. With neither, it rests at REST_PITCH along the
     * facing: at 45°, both the horizontal and the vertical offset are about 0.884 for a 1.25
     * barrel.
     */
    public Vec3 muzzle() {
        Vec3 pivot = pivot();
        BlockPos target = printer.isLoaded()
                ? printer.getCurrentTarget()
                : aimTarget;
        if (target != null) {
            Vec3 along = Vec3.atCenterOf(target).subtract(pivot).normalize();
            return pivot.add(along.scale(BARREL_LENGTH));
        }

        Direction facing = getBlockState().hasProperty(PhysicsSchematicannonBlock.FACING)
                ? getBlockState().getValue(PhysicsSchematicannonBlock.FACING)
                : Direction.NORTH;
        double rest = Math.toRadians(REST_PITCH);
        double flat = Math.cos(rest) * BARREL_LENGTH;
        return pivot.add(
                facing.getStepX() * flat,
                Math.sin(rest) * BARREL_LENGTH,
                facing.getStepZ() * flat
        );
    }

    public boolean skipMissing() {
        return skipMissing;
    }

    public boolean replaceBlockEntities() {
        return replaceBlockEntities;
    }

    public boolean assembleWhenDone() {
        return assembleWhenDone;
    }

    public float progress() {
        // Zero when there is nothing to place; capped at 1.
        return total <= 0 ? 0.0F : Math.min(1.0F, (float) resolved / total);
    }

    public static boolean isClipboard(ItemStack stack) {
        return !stack.isEmpty() && CLIPBOARD.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public static boolean isBlankList(ItemStack stack) {
        return isClipboard(stack) || stack.is(Items.WRITABLE_BOOK);
    }

    /**
     * Mode is clamped, so 7 becomes 3 and -1 becomes 0. The new filter applies to positions
     * checked from then on, and total keeps the count made at load.
     */
    public void applySettings(int replaceMode, boolean skipMissing, boolean replaceBlockEntities, boolean assembleWhenDone) {
        this.replaceMode = Math.max(0, Math.min(3, replaceMode));
        this.skipMissing = skipMissing;
        this.replaceBlockEntities = replaceBlockEntities;
        this.assembleWhenDone = assembleWhenDone;
        setChanged();
        sync();
    }

    /**
     * After the reset, the next server tick reloads the schematic if one is still in its slot,
     * ending in PAUSED "ready", which needs a new pulse.
     */
    public void requestReset() {
        resetPrinter();
        setChanged();
        sync();
    }

    private boolean isPowered() {
        BlockState state = getBlockState();
        return state.hasProperty(PhysicsSchematicannonBlock.POWERED)
                ? state.getValue(PhysicsSchematicannonBlock.POWERED)
                : powered;
    }

    /**
     * Lowering the cooldown to the new interval lets a stronger signal speed up the very next
     * shot. A weaker signal never lengthens a wait already running.
     */
    public void onSignalChanged(int strength) {
        int clamped = Mth.clamp(strength, 0, MAX_SIGNAL);
        if (signal == clamped) {
            return;
        }
        signal = clamped;

        cooldown = Math.min(cooldown, placeInterval());
        setChanged();
        sync();
    }

    /**
     * Only a rising edge arms. A finished cannon is reset first, and since resetPrinter clears
     * armed, arming must come after it.
     */
    public void onPowerChanged(boolean nowPowered) {
        if (powered == nowPowered) {
            return;
        }
        powered = nowPowered;
        if (nowPowered) {
            if (state == State.FINISHED) {
                resetPrinter();
            }
            armed = true;
        }
        setChanged();
        sync();
    }

    /**
     * Landing runs before printing, so blocks that have arrived are in place before the next shot
     * and before finish checks for in-flight blocks.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState blockState, PhysicsSchematicannonBlockEntity cannon) {
        cannon.tickLaunched(level);
        cannon.tick(level);
    }

    /**
     * Yaw comes from atan2(dx, -dz) in degrees; with no target, it faces facing.toYRot() + 180. A
     * target within 0.01 horizontally keeps the current yaw. wrapDegrees takes the short way
     * round: from 170 to -170 the gap is 20, so one tick moves 5.
     */
    private void tickAim() {
        Direction facing = getBlockState().hasProperty(PhysicsSchematicannonBlock.FACING)
                ? getBlockState().getValue(PhysicsSchematicannonBlock.FACING)
                : Direction.NORTH;

        float targetPitch = REST_PITCH;
        float targetYaw;
        if (aimTarget == null) {
            targetYaw = facing.toYRot() + 180.0F;
        } else {
            Vec3 from = pivot();
            Vec3 to = Vec3.atCenterOf(aimTarget);
            double dx = to.x - from.x;
            double dz = to.z - from.z;
            targetYaw = (dx * dx + dz * dz) < 1.0E-4
                    ? aimYaw
                    : (float) (Mth.atan2(dx, -dz) * (180.0 / Math.PI));
        }

        if (!aimSettled) {
            aimSettled = true;
            aimYaw = targetYaw;
            aimPitch = targetPitch;
        }

        lastAimYaw = aimYaw;
        lastAimPitch = aimPitch;

        aimYaw += Mth.wrapDegrees(targetYaw - aimYaw) * AIM_EASING;

        // Pitch is pinned to the rest value, and its previous value too, so no pitch interpolation
        // happens.
        aimPitch = targetPitch;
        lastAimPitch = targetPitch;
    }

    private Vec3 machineCentre() {
        if (machineCentre == null) {
            machineCentre = SubLevels.worldCentreOf(this);
        }
        return machineCentre;
    }

    /**
     * Barrel pivot: block centre raised 0.75 blocks.
     */
    public Vec3 pivot() {
        return Vec3.atLowerCornerOf(worldPosition).add(0.5, 0.75, 0.5);
    }

    public float glow(float partialTick) {
        return Mth.lerp(partialTick, lastGlow, glow);
    }

    /**
     * Eases toward the target and snaps within 0.002, so the glow settles exactly instead of
     * creeping.
     */
    private void tickGlow() {
        float target = sweepTicks > 0 ? GLOW_BRIGHT : GLOW_DIM;
        lastGlow = glow;
        glow += (target - glow) * GLOW_EASING;
        if (Math.abs(target - glow) < 0.002F) {
            glow = target;
        }
    }

    public float aimYaw(float partialTick) {
        // Wrapping the difference keeps interpolation across ±180° on the short arc.
        return lastAimYaw + Mth.wrapDegrees(aimYaw - lastAimYaw) * partialTick;
    }

    public float aimPitch(float partialTick) {
        return Mth.lerp(partialTick, lastAimPitch, aimPitch);
    }

    /**
     * The client decrements its synced sweepTicks itself, and only animates shots: landed shots
     * are dropped here, while placement happens on the server.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState blockState, PhysicsSchematicannonBlockEntity cannon) {
        cannon.tickAim();
        cannon.tickGlow();

        if (cannon.sweepTicks > 0) {
            cannon.sweepTicks--;
        } else {
            cannon.sweepShell = null;
        }

        Iterator<LaunchedBlock> shots = cannon.launched.iterator();
        while (shots.hasNext()) {
            LaunchedBlock shot = shots.next();
            shot.tick();
            if (shot.landed()) {
                shots.remove();
            }
        }
    }

    /**
     * Marks the entity dirty on every tick with shots in flight, because their saved positions
     * change.
     */
    private void tickLaunched(Level level) {
        if (launched.isEmpty()) {
            return;
        }
        Iterator<LaunchedBlock> shots = launched.iterator();
        while (shots.hasNext()) {
            LaunchedBlock shot = shots.next();
            shot.tick();
            if (!shot.landed()) {
                continue;
            }
            shots.remove();
            land(level, shot);
        }

        setChanged();
    }

    private void land(Level level, LaunchedBlock shot) {
        // UPDATE_ALL updates neighbours and sends the change to clients. Block entity data is
        // loaded after setBlock has created the fresh block entity.
        level.setBlock(shot.target(), shot.state(), Block.UPDATE_ALL);
        if (shot.blockEntityData() != null) {
            BlockEntity placed = level.getBlockEntity(shot.target());
            if (placed != null) {
                placed.loadWithComponents(shot.blockEntityData(), level.registryAccess());
            }
        }
        level.playSound(null, shot.target(), SoundEvents.AMETHYST_BLOCK_PLACE, SoundSource.BLOCKS,
                0.4F, 1.4F);
    }

    /**
     * Each early return ends this tick's work. The order decides which status is shown when
     * several conditions fail at once.
     */
    private void tick(Level level) {

        // Refreshed every tick so that self-targeting, overlap and range checks use the current
        // world position.
        machineCentre = SubLevels.worldCentreOf(this);

        // No printing happens during a sweep. Assembly runs on the tick the countdown reaches
        // zero, and the remaining count is saved.
        if (sweepTicks > 0) {
            sweepTicks--;
            if (level instanceof ServerLevel server) {
                tickSweepEffects(server);
                if (sweepTicks == 0) {
                    runAssembly(server);
                }
            }
            setChanged();
            return;
        }

        if (--neighbourScanCooldown <= 0) {
            neighbourScanCooldown = NEIGHBOUR_SCAN_TICKS;
            refreshNeighbours(level);
        }

        // A finished cannon keeps its outcome, also after a reload, until a new pulse re-arms it.
        if (state == State.FINISHED) {
            return;
        }
        // Loading is retried every tick until it succeeds; each failure leaves an IDLE status
        // giving the reason.
        if (!printer.isLoaded() && !tryLoadSchematic(level)) {
            return;
        }

        if (!isPowered()) {
            setState(State.PAUSED, "awaiting_signal");
            return;
        }

        if (!armed) {
            setState(State.PAUSED, "needs_pulse");
            return;
        }

        // Once every placeable position is resolved nothing more is needed, so the print can finish.
        if (resolved < total && !hasAnyRequiredStock(level)) {
            setState(State.BLOCKED, "no_materials");
            return;
        }

        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // The cooldown restarts before the fuel check, so a cannon without fuel retries only once
        // per interval. Once every placeable position is resolved no shot is needed, so the print
        // can finish.
        cooldown = placeInterval();

        if (resolved < total && !hasFuel()) {
            setState(State.BLOCKED, "no_fuel");
            return;
        }

        printOne(level);
    }

    /**
     * Runs a chain of checks (schematic item, deployed flag, printer load, template, size,
     * sub-level, overlap, range), each setting IDLE with its own status on failure. On success it
     * counts placeable positions, writes the checklist, caches the required items and zeroes the
     * counters.
     */
    private boolean tryLoadSchematic(Level level) {
        ItemStack schematic = inventory.getStackInSlot(SLOT_SCHEMATIC);
        if (schematic.isEmpty() || !(schematic.getItem() instanceof SchematicItem)) {
            setState(State.IDLE, "no_schematic");
            return false;
        }

        // A missing deployed component counts as not deployed.
        if (!Boolean.TRUE.equals(schematic.get(AllDataComponents.SCHEMATIC_DEPLOYED))) {
            setState(State.IDLE, "not_deployed");
            return false;
        }

        printer.loadSchematic(schematic, level, true);
        if (printer.isErrored() || !printer.isLoaded()) {
            setState(State.IDLE, "schematic_error");
            printer.resetSchematic();
            return false;
        }

        machineCentre = SubLevels.worldCentreOf(this);

        // The template is loaded separately to get its unrotated size.
        StructureTemplate template = SchematicItem.loadSchematic(level, schematic);
        if (template == null) {

            resetPrinter();
            setState(State.IDLE, "schematic_error");
            return false;
        }
        Vec3i size = template.getSize();
        if (size.getX() <= 0 || size.getY() <= 0 || size.getZ() <= 0) {
            resetPrinter();
            setState(State.IDLE, "empty_schematic");
            return false;
        }

        // Only the anchor and the corner offset by the unrotated size minus one are tested against
        // sub-levels.
        if (isOnSubLevel(level, size)) {
            resetPrinter();
            setState(State.IDLE, "on_sublevel");
            return false;
        }

        AABB volume = printedBounds(schematic, size);

        // Converts the exclusive AABB into an inclusive block box. Anchor (10,64,20) with spans 3,
        // 2, 5 gives x 10..12, y 64..65, z 20..24.
        printedArea = new BoundingBox(
                (int) Math.floor(volume.minX),
                (int) Math.floor(volume.minY),
                (int) Math.floor(volume.minZ),
                (int) Math.ceil(volume.maxX) - 1,
                (int) Math.ceil(volume.maxY) - 1,
                (int) Math.ceil(volume.maxZ) - 1
        );

        // Rejects a print whose volume contains the machine's own centre.
        if (coversMachine(volume)) {
            setState(State.IDLE, "too_close");
            printer.resetSchematic();
            return false;
        }

        if (furthestCorner(volume) > ModConfig.cannonMaxRange()) {
            setState(State.IDLE, "too_far");
            printer.resetSchematic();
            return false;
        }

        // Zeroed so the log reports only this load's rejections.
        MaterialChecklist checklist = new MaterialChecklist();
        rejectedNear = 0;
        rejectedBlockEntity = 0;
        rejectedByMode = 0;
        total = printer.markAllBlockRequirements(checklist, level, this::shouldPlace);
        LOGGER.info("Schematicannon at {} loaded a schematic: anchor {}, area {}, {} to"
                        + " place; rejected on-the-machine {}, block-entity {}, replace-mode {}",
                worldPosition, printer.getAnchor(), printedArea, total, rejectedNear,
                rejectedBlockEntity, rejectedByMode);
        if (total == 0) {
            LOGGER.warn("Schematicannon at {} has nothing to place. A physics structure"
                            + " overlapping the area holds no world blocks, so it should not"
                            + " stop a print - quote this line if it does.",
                    worldPosition);
        }
        // Stock is collected before writing, so the list can compare needs against what is
        // available.
        printer.markAllEntityRequirements(checklist);
        collectStock(checklist);
        writeChecklist(checklist);

        // Both consumed and damaged items count; air is removed because it needs nothing.
        Set<Item> items = new HashSet<>();
        items.addAll(checklist.required.keySet());
        items.addAll(checklist.damageRequired.keySet());
        items.remove(Items.AIR);
        requiredItems = items;
        requirementsKnown = true;
        resolved = 0;
        printed = 0;
        skipped = 0;
        // Loaded but unarmed, so a pulse is still needed to start.
        setState(State.PAUSED, "ready");
        return true;
    }

    /**
     * A quarter turn swaps the X and Z spans, while height is unchanged. Size 3×2×5 at
     * CLOCKWISE_90 gives spanX 5 and spanZ 3, measured from the anchor.
     */
    private AABB printedBounds(ItemStack schematic, Vec3i size) {
        Rotation rotation = SchematicItem.getSettings(schematic).getRotation();
        boolean quarterTurned = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;

        int spanX = quarterTurned ? size.getZ() : size.getX();
        int spanZ = quarterTurned ? size.getX() : size.getZ();

        BlockPos anchor = printer.getAnchor();
        return new AABB(
                anchor.getX(),
                anchor.getY(),
                anchor.getZ(),
                anchor.getX() + spanX,
                anchor.getY() + size.getY(),
                anchor.getZ() + spanZ
        );
    }

    /**
     * Per axis, it takes the larger distance from the centre to either face, then combines the
     * three; that is the distance to the farthest corner. With the centre at x 0 and a box
     * spanning x -2..5, dx is 5.
     */
    private double furthestCorner(AABB box) {
        Vec3 centre = machineCentre();
        double dx = Math.max(Math.abs(box.minX - centre.x), Math.abs(box.maxX - centre.x));
        double dy = Math.max(Math.abs(box.minY - centre.y), Math.abs(box.maxY - centre.y));
        double dz = Math.max(Math.abs(box.minZ - centre.z), Math.abs(box.maxZ - centre.z));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private boolean isOnSubLevel(Level level, Vec3i size) {
        BlockPos anchor = printer.getAnchor();
        if (SubLevels.containing(level, anchor) != null) {
            return true;
        }

        BlockPos far = anchor.offset(Math.max(0, size.getX() - 1), Math.max(0, size.getY() - 1), Math.max(0, size.getZ() - 1));
        return SubLevels.containing(level, far) != null;
    }

    private boolean coversMachine(AABB volume) {
        return volume.contains(machineCentre());
    }

    /**
     * Only proves that one stack of some required item exists in the material slots or in a
     * neighbour; amounts and the other items are checked per position in takeMaterial. An empty
     * requirement set passes.
     */
    private boolean hasAnyRequiredStock(Level level) {
        if (creative) {
            return true;
        }
        ensureRequirementsKnown(level);
        if (requiredItems.isEmpty()) {
            return true;
        }

        for (int slot = SLOT_MATERIALS; slot < SLOT_COUNT; slot++) {
            if (stocks(inventory.getStackInSlot(slot))) {
                return true;
            }
        }
        for (IItemHandler handler : neighbours) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                if (stocks(handler.getStackInSlot(slot))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean stocks(ItemStack stack) {
        return !stack.isEmpty() && requiredItems.contains(stack.getItem());
    }

    /**
     * Rebuilds requiredItems after a reload. It runs shouldPlace again, so the rejection counters
     * also grow.
     */
    private void ensureRequirementsKnown(Level level) {
        if (requirementsKnown || !printer.isLoaded()) {
            return;
        }

        MaterialChecklist checklist = new MaterialChecklist();
        printer.markAllBlockRequirements(checklist, level, this::shouldPlace);
        printer.markAllEntityRequirements(checklist);

        Set<Item> items = new HashSet<>();
        items.addAll(checklist.required.keySet());
        items.addAll(checklist.damageRequired.keySet());
        items.remove(Items.AIR);
        requiredItems = items;
        requirementsKnown = true;
    }

    /**
     * Writes only when a schematic is loaded and the slot holds a blank list.
     */
    private void printChecklistOnInsert() {
        if (level == null || writingChecklist || !printer.isLoaded()) {
            return;
        }
        if (!isBlankList(inventory.getStackInSlot(SLOT_LIST))) {
            return;
        }

        MaterialChecklist checklist = new MaterialChecklist();
        printer.markAllBlockRequirements(checklist, level, this::shouldPlace);
        printer.markAllEntityRequirements(checklist);
        collectStock(checklist);
        writingChecklist = true;
        try {
            writeChecklist(checklist);
        } finally {
            writingChecklist = false;
        }
    }

    /**
     * Only a clipboard or a writable book is replaced; any other item stays in place.
     */
    private void writeChecklist(MaterialChecklist checklist) {
        ItemStack blank = inventory.getStackInSlot(SLOT_LIST);
        if (isClipboard(blank)) {
            inventory.setStackInSlot(SLOT_LIST, checklist.createWrittenClipboard());
        } else if (blank.is(Items.WRITABLE_BOOK)) {
            inventory.setStackInSlot(SLOT_LIST, checklist.createWrittenBook());
        }
    }

    /**
     * Material slots and every neighbour slot are collected.
     */
    private void collectStock(MaterialChecklist checklist) {
        for (int slot = SLOT_MATERIALS; slot < SLOT_COUNT; slot++) {
            ItemStack held = inventory.getStackInSlot(slot);
            if (!held.isEmpty()) {
                checklist.collect(held);
            }
        }
        for (IItemHandler handler : neighbours) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack held = handler.getStackInSlot(slot);
                if (!held.isEmpty()) {
                    checklist.collect(held);
                }
            }
        }
    }

    /**
     * Advances until a placeable position is found. When the printer runs out, it finishes only
     * once no shots are in flight; otherwise it retries on the next interval. If the skip budget
     * runs out first, the recheck below returns without shooting, with the cooldown already spent.
     */
    private void printOne(Level level) {

        if (!holdPosition) {
            for (int skipped = 0; skipped <= SKIP_BUDGET; skipped++) {
                if (!printer.advanceCurrentPos()) {
                    if (launched.isEmpty()) {
                        finish(level);
                    }
                    return;
                }
                if (printer.shouldPlaceCurrent(level, this::shouldPlace)) {
                    break;
                }
            }
            if (!printer.shouldPlaceCurrent(level, this::shouldPlace)) {
                return;
            }
        }
        // Cleared here; each failure path below sets it again, so the same target is retried.
        holdPosition = false;

        // The target's chunk must be loaded before materials are taken.
        if (!level.isLoaded(printer.getCurrentTarget())) {
            holdPosition = true;
            setState(State.BLOCKED, "target_unloaded");
            return;
        }

        ItemRequirement requirement = printer.getCurrentRequirement();
        // The first pass only simulates, so nothing is taken unless every stack is available. A
        // skip resolves the position without placing and without spending fuel.
        if (!requirement.isInvalid() && !requirement.isEmpty()) {
            for (ItemRequirement.StackRequirement needed : requirement.getRequiredItems()) {
                if (!takeMaterial(needed, true)) {
                    if (skipMissing) {

                        resolved++;
                        skipped++;
                        setState(State.RUNNING, "skipping");
                        return;
                    }
                    holdPosition = true;
                    setState(State.BLOCKED, "missing_material");
                    return;
                }
            }

            for (ItemRequirement.StackRequirement needed : requirement.getRequiredItems()) {
                takeMaterial(needed, false);
            }
            place(level);
            return;
        }

        // An invalid or empty requirement places without taking materials.
        place(level);
    }

    /**
     * Blocks become launched shots from the muzzle, carrying full block entity data, while
     * entities are spawned directly. The position counts as resolved now, although the block lands
     * later.
     */
    private void place(Level level) {

        Vec3 origin = muzzle();
        printer.handleCurrentTarget((target, toPlace, blockEntity) -> launched.add(new LaunchedBlock(
                target,
                toPlace,
                blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess()),
                origin
        )), (target, entity) ->
                level.addFreshEntity(entity));
        resolved++;
        printed++;

        aimTarget = printer.getCurrentTarget();
        if (!creative) {
            spendShot();
        }
        setChanged();
        sync();
        setState(State.RUNNING, "printing");
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                0.25F, 1.6F);
        level.playSound(null, worldPosition, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS,
                0.12F, 2.0F);
    }

    /**
     * progress runs from 0 to 1 as sweepTicks counts down, lifting the particle plane from minY to
     * the top. Particles per tick are 4 + area / 24, capped at 16: a 10×10 footprint gives 8, a
     * 20×20 footprint gives 16. Every fourth tick a sound plays, its pitch rising from 0.8 to 2.0.
     */
    private void tickSweepEffects(ServerLevel level) {
        if (printedArea == null) {
            return;
        }
        float progress = 1.0F - (float) sweepTicks / ModConfig.cannonSweepTicks();

        if (sweepTicks % 4 == 0) {
            level.playSound(null, worldPosition, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 0.25F,
                    0.8F + progress * 1.2F);
        }

        double y = printedArea.minY() + printedArea.getYSpan() * progress;
        int perTick = Math.min(16, 4 + printedArea.getXSpan() * printedArea.getZSpan() / 24);
        for (int i = 0; i < perTick; i++) {
            double x = printedArea.minX() + level.random.nextDouble() * printedArea.getXSpan();
            double z = printedArea.minZ() + level.random.nextDouble() * printedArea.getZSpan();
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        if (sweepTicks == 0) {
            level.playSound(null, worldPosition, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS,
                    0.9F, 1.4F);
        }
    }

    /**
     * Every listed result ends in FINISHED with its own status; any other result leaves the state
     * unchanged. Every result other than SUCCESS also plays the failure sound.
     */
    private void runAssembly(ServerLevel level) {
        if (printedArea == null) {
            return;
        }
        List<BlockPos> blocks = AreaAssembly.collectBlocks(level, printedArea);

        AreaAssembly.Result result = AreaAssembly.assemble(level, blocks);
        switch (result) {
            case SUCCESS -> {
                setState(State.FINISHED, "assembled");
                level.playSound(null, worldPosition, SoundEvents.NETHERITE_BLOCK_PLACE,
                        SoundSource.BLOCKS, 1.0F, 0.8F);
                LOGGER.info("Schematicannon at {} assembled {} block(s) after printing",
                        worldPosition, blocks.size());
            }
            case LOCKED -> setState(State.FINISHED, "assembly_locked");
            case NO_MASS -> setState(State.FINISHED, "assembly_no_mass");
            case EMPTY -> setState(State.FINISHED, "assembly_empty");
            case ENGINE_ERROR -> setState(State.FINISHED, "assembly_error");
            default -> {
            }
        }
        if (result != AreaAssembly.Result.SUCCESS) {

            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(),
                    SoundSource.BLOCKS, 0.8F, 0.6F);
        }
        sync();
    }

    private void finish(Level level) {
        printer.sendBlockUpdates(level);
        String outcome;
        // total 10, printed 7, skipped 3 gives "finished_partial". If everything was skipped,
        // printed is 0 and the outcome is "finished_none".
        if (total <= 0) {
            outcome = "finished_nothing_to_do";
        } else if (printed == 0) {
            outcome = "finished_none";
        } else if (skipped > 0) {
            outcome = "finished_partial";
        } else {
            outcome = "finished";
        }
        armed = false;
        aimTarget = null;
        // The sweep, and so the assembly, starts only if at least one block was placed.
        if (printed > 0 && printedArea != null && assembleWhenDone) {
            sweepTicks = ModConfig.cannonSweepTicks();
        }
        setState(State.FINISHED, outcome);
        sync();
        level.playSound(null, worldPosition, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS,
                0.7F, 1.2F);
    }

    /**
     * Searches the material slots first, then the neighbours. A consume requirement is not split:
     * needing 2 while two slots hold 1 each fails here.
     */
    private boolean takeMaterial(ItemRequirement.StackRequirement needed, boolean simulate) {
        if (creative) {
            return true;
        }

        for (int slot = SLOT_MATERIALS; slot < SLOT_COUNT; slot++) {
            ItemStack held = inventory.getStackInSlot(slot);
            if (held.isEmpty() || !needed.matches(held)) {
                continue;
            }
            // A consume requirement takes the requirement's count from one slot that holds that
            // many. A damage requirement adds one damage point and clears the slot once damage
            // reaches the maximum. A matching item that cannot be damaged does not satisfy a
            // damage requirement, so the search continues.
            if (needed.usage != ItemRequirement.ItemUseType.DAMAGE) {
                if (held.getCount() < needed.stack.getCount()) {
                    continue;
                }
                if (!simulate) {
                    held.shrink(needed.stack.getCount());
                    if (held.isEmpty()) {
                        // The emptied slot is set explicitly so the handler's change callback runs
                        // and the entity syncs.
                        inventory.setStackInSlot(slot, ItemStack.EMPTY);
                    }
                }
                return true;
            }
            if (held.isDamageableItem()) {
                if (!simulate) {
                    held.setDamageValue(held.getDamageValue() + 1);
                    if (held.getDamageValue() >= held.getMaxDamage()) {
                        inventory.setStackInSlot(slot, ItemStack.EMPTY);
                    }
                }
                return true;
            }
        }

        return takeFromNeighbours(needed, simulate);
    }

    /**
     * Queries each loaded neighbour for its item handler from the side facing this block. creative
     * is only written and synced when it flips.
     */
    private void refreshNeighbours(Level level) {
        List<IItemHandler> found = new ArrayList<>(6);
        boolean crate = false;
        for (Direction side : Direction.values()) {
            BlockPos neighbour = worldPosition.relative(side);
            if (!level.isLoaded(neighbour)) {
                continue;
            }
            if (CREATIVE_CRATE.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(neighbour).getBlock()))) {
                crate = true;
            }
            IItemHandler handler = level.getCapability(
                    Capabilities.ItemHandler.BLOCK,
                    neighbour,
                    side.getOpposite()
            );
            if (handler != null) {
                found.add(handler);
            }
        }
        neighbours = found;
        if (creative != crate) {
            creative = crate;
            setChanged();
            sync();
        }
    }

    public BoundingBox printedArea() {
        return printedArea;
    }

    /**
     * Returns -1 outside a sweep. With 70 configured ticks, sweepTicks 35 and partial tick 0.5,
     * progress is 35.5 / 70, about 0.51.
     */
    public float sweepProgress(float partialTick) {
        if (sweepTicks <= 0) {
            return -1.0F;
        }
        return Mth.clamp((ModConfig.cannonSweepTicks() - sweepTicks + partialTick) / ModConfig.cannonSweepTicks(), 0.0F, 1.0F);
    }

    public boolean isSweeping() {
        return sweepTicks > 0;
    }

    /**
     * Collects non-air blocks in printedArea that touch air on any side. The result is cached;
     * past SWEEP_SHELL_LIMIT an empty list is cached instead.
     */
    public List<BlockPos> sweepShell() {
        if (sweepShell != null) {
            return sweepShell;
        }
        if (level == null || printedArea == null) {
            return List.of();
        }

        List<BlockPos> shell = new ArrayList<>();
        BoundingBox area = printedArea;
        for (int x = area.minX(); x <= area.maxX(); x++) {
            for (int y = area.minY(); y <= area.maxY(); y++) {
                for (int z = area.minZ(); z <= area.maxZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).isAir() || !exposed(pos)) {
                        continue;
                    }
                    shell.add(pos);
                    if (shell.size() > SWEEP_SHELL_LIMIT) {
                        sweepShell = List.of();
                        return sweepShell;
                    }
                }
            }
        }
        sweepShell = shell;
        return shell;
    }

    /**
     * Neighbours outside printedArea count too.
     */
    private boolean exposed(BlockPos pos) {
        for (Direction side : Direction.values()) {
            if (level.getBlockState(pos.relative(side)).isAir()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCreative() {
        return creative;
    }

    /**
     * Damage requirements are never served from neighbours. A simulated extraction must return the
     * whole count from one slot before the real one runs.
     */
    private boolean takeFromNeighbours(ItemRequirement.StackRequirement needed, boolean simulate) {
        for (IItemHandler handler : neighbours) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack held = handler.getStackInSlot(slot);
                if (held.isEmpty() || !needed.matches(held) || needed.usage == ItemRequirement.ItemUseType.DAMAGE) {
                    continue;
                }
                if (handler.extractItem(slot, needed.stack.getCount(), true).getCount() == needed.stack.getCount()) {
                    if (!simulate) {
                        handler.extractItem(slot, needed.stack.getCount(), false);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Burns one gunpowder only when fuel is zero, checking its own slot before the neighbours.
     * With 20 shots per gunpowder, one item covers 20 placements. Unlike takeMaterial, this
     * consumes on success.
     */
    private boolean hasFuel() {
        if (creative) {
            return true;
        }

        if (fuel > 0) {
            return true;
        }

        ItemStack gunpowder = inventory.getStackInSlot(SLOT_FUEL);
        if (!gunpowder.isEmpty()) {
            gunpowder.shrink(1);
            if (gunpowder.isEmpty()) {
                inventory.setStackInSlot(SLOT_FUEL, ItemStack.EMPTY);
            }
            fuel = ModConfig.cannonShotsPerGunpowder();
            return true;
        }

        for (IItemHandler handler : neighbours) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                if (handler.getStackInSlot(slot).is(Items.GUNPOWDER)
                        && !handler.extractItem(slot, 1, false).isEmpty()) {
                    fuel = ModConfig.cannonShotsPerGunpowder();
                    return true;
                }
            }
        }
        return false;
    }

    private void spendShot() {
        fuel = Math.max(0, fuel - 1);
    }

    /**
     * Filter handed to the printer. It rejects the machine's own block position and, unless
     * allowed, any block entity being replaced. Modes: 0 never replaces a redstone conductor, 1
     * replaces one only with a normal cube, 2 allows any non-air placement, 3 also places air.
     * Placing planks over stone is rejected in mode 0 and accepted in mode 1 if planks count as a
     * normal cube.
     */
    private boolean shouldPlace(BlockPos pos, BlockState toPlace, BlockEntity blockEntity,
                                BlockState toReplace, BlockState toReplaceOther, boolean isNormalCube) {
        if (level == null) {
            return false;
        }
        if (BlockPos.containing(machineCentre()).equals(pos)) {
            rejectedNear++;
            return false;
        }
        if (!replaceBlockEntities
                && (toReplace.hasBlockEntity() || (toReplaceOther != null && toReplaceOther.hasBlockEntity()))) {
            rejectedBlockEntity++;
            return false;
        }

        boolean placingAir = toPlace.isAir();
        boolean replacingSolid = toReplace.isRedstoneConductor(level, pos)
                || (toReplaceOther != null && toReplaceOther.isRedstoneConductor(level, pos));
        boolean modeAllows = switch (replaceMode) {
            case 0 -> !replacingSolid && !placingAir;
            case 1 -> !placingAir && (isNormalCube || !replacingSolid);
            case 2 -> !placingAir;
            default -> true;
        };
        if (!modeAllows) {
            rejectedByMode++;
        }
        return modeAllows;
    }

    /**
     * Keeps fuel, settings, power and signal. It sets state and status directly without syncing;
     * each caller syncs afterwards.
     */
    private void resetPrinter() {
        printer.resetSchematic();
        launched.clear();
        holdPosition = false;
        aimTarget = null;
        sweepTicks = 0;
        printedArea = null;
        armed = false;
        requiredItems = Set.of();
        requirementsKnown = false;
        resolved = 0;
        printed = 0;
        skipped = 0;
        total = 0;
        state = State.IDLE;
        status = "no_schematic";
    }

    /**
     * tick calls this every tick; skipping unchanged values avoids a dirty mark and a block update
     * each time.
     */
    private void setState(State next, String nextStatus) {
        if (state == next && status.equals(nextStatus)) {
            return;
        }
        state = next;
        status = nextStatus;
        setChanged();
        sync();
    }

    /**
     * Server only. sendBlockUpdated makes the client receive getUpdatePacket, which carries the
     * full saved data.
     */
    private void sync() {
        if (level == null || level.isClientSide) {
            return;
        }
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public SimpleContainer contents() {
        SimpleContainer container = new SimpleContainer(SLOT_COUNT);
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, inventory.getStackInSlot(slot));
        }
        return container;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.createautoassembly.physics_schematicannon");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        // Syncs first so the client has current state when the menu opens.
        sync();
        return new PhysicsSchematicannonMenu(id, playerInventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(INVENTORY, inventory.serializeNBT(registries));
        CompoundTag printerTag = new CompoundTag();
        printer.write(printerTag);
        tag.put(PRINTER, printerTag);
        tag.putString(STATE, state.name());
        tag.putString(STATUS, status);
        tag.putInt(FUEL, fuel);
        tag.putInt(RESOLVED, resolved);
        tag.putInt(PRINTED, printed);
        tag.putInt(SKIPPED, skipped);
        tag.putInt(TOTAL, total);
        tag.putBoolean(POWERED, powered);
        tag.putInt(SIGNAL, signal);
        tag.putBoolean(ARMED, armed);
        tag.putBoolean(CREATIVE, creative);
        tag.putInt(SWEEP, sweepTicks);
        if (printedArea != null) {
            tag.putIntArray(AREA, new int[]{
                    printedArea.minX(), printedArea.minY(), printedArea.minZ(),
                    printedArea.maxX(), printedArea.maxY(), printedArea.maxZ()
            });
        }
        if (aimTarget != null) {
            tag.put(AIM, NbtUtils.writeBlockPos(aimTarget));
        }
        tag.putInt(REPLACE_MODE, replaceMode);
        tag.putBoolean(SKIP_MISSING, skipMissing);
        tag.putBoolean(REPLACE_ENTITIES, replaceBlockEntities);
        tag.putBoolean(ASSEMBLE, assembleWhenDone);
        ListTag shots = new ListTag();
        for (LaunchedBlock shot : launched) {
            shots.add(shot.save(registries));
        }
        tag.put(LAUNCHED, shots);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains(INVENTORY)) {
            inventory.deserializeNBT(registries, tag.getCompound(INVENTORY));
        }
        if (tag.contains(PRINTER)) {
            printer.fromTag(tag.getCompound(PRINTER), false);
        }
        try {
            state = State.valueOf(tag.getString(STATE));
        } catch (IllegalArgumentException ignored) {
            state = State.IDLE;
        }
        status = tag.contains(STATUS) ? tag.getString(STATUS) : "idle";
        fuel = tag.getInt(FUEL);
        resolved = tag.getInt(RESOLVED);
        printed = tag.getInt(PRINTED);
        skipped = tag.getInt(SKIPPED);
        total = tag.getInt(TOTAL);
        powered = tag.getBoolean(POWERED);
        signal = tag.getInt(SIGNAL);
        armed = tag.getBoolean(ARMED);
        creative = tag.getBoolean(CREATIVE);
        sweepTicks = tag.getInt(SWEEP);
        int[] area = tag.getIntArray(AREA);
        printedArea = area.length == 6 && area[3] >= area[0] && area[4] >= area[1] && area[5] >= area[2]
                ? new BoundingBox(area[0], area[1], area[2], area[3], area[4], area[5])
                : null;
        aimTarget = tag.contains(AIM) ? NbtUtils.readBlockPos(tag, AIM).orElse(null) : null;
        replaceMode = tag.contains(REPLACE_MODE) ? tag.getInt(REPLACE_MODE) : 2;
        skipMissing = !tag.contains(SKIP_MISSING) || tag.getBoolean(SKIP_MISSING);
        replaceBlockEntities = tag.getBoolean(REPLACE_ENTITIES);
        assembleWhenDone = !tag.contains(ASSEMBLE) || tag.getBoolean(ASSEMBLE);
        launched.clear();
        for (Tag entry : tag.getList(LAUNCHED, Tag.TAG_COMPOUND)) {
            launched.add(LaunchedBlock.load((CompoundTag) entry, registries));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
