package com.brameren.createautoassembly.item;

import com.brameren.createautoassembly.network.AltState;
import com.brameren.createautoassembly.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An item that marks any number of areas, each spanned by two corner points.
 *
 * <h3>Controls</h3>
 * <ul>
 *   <li>Right-click on a block — anchors the next corner or completes an
 *       area, alternating on its own.</li>
 *   <li>Right-click while holding Alt — anchors a corner in free space.</li>
 *   <li>Shift + right-click — discards the whole list.</li>
 *   <li>Left-swing while not aiming at a block — removes the area looked at,
 *       or the pending corner.</li>
 * </ul>
 *
 * <p>The points are stored on the stack as a data component.</p>
 */
public class AssemblyAreaItem extends Item {

    /** How far the ray travels when removing the area looked at. */
    private static final double REMOVE_REACH = 32.0;

    public AssemblyAreaItem(Properties properties) {
        super(properties);
    }

    public static List<BlockPos> getPoints(ItemStack stack) {
        // A flat list in which points 2k and 2k+1 span area k. An odd length means the last point
        // is pending. It is empty when the component is absent.
        return stack.getOrDefault(ModDataComponents.SELECTED_POINTS.get(), List.of());
    }

    /**
     * The completed areas, each spanned by two consecutive points. A dangling
     * single point is not part of them, because it has no partner yet.
     */
    public static List<AABB> getBoxes(ItemStack stack) {
        List<BlockPos> points = getPoints(stack);
        List<AABB> boxes = new ArrayList<>();
        // i + 1 < size skips a trailing unpaired point.
        for (int i = 0; i + 1 < points.size(); i += 2) {
            // new AABB(BlockPos) spans the whole block, so both corner blocks are included.
            // Corners (0,0,0) and (2,1,0) give a 3×2×1 box.
            boxes.add(new AABB(points.get(i))
                    .minmax(new AABB(points.get(i + 1))));
        }
        return boxes;
    }

    /** The corner waiting for its partner, or {@code null} if there is none. */
    public static BlockPos getPendingPoint(ItemStack stack) {
        List<BlockPos> points = getPoints(stack);
        return points.size() % 2 == 1 ? points.get(points.size() - 1) : null;
    }

    /**
     * Removes the area under the crosshair, or — when none is hit — the
     * pending corner.
     *
     * @param reach how far the ray travels.
     * @return {@code true} only when something was actually removed.
     */
    public static boolean removeAreaLookedAt(ItemStack stack, Player player, double reach) {
        List<AABB> boxes = getBoxes(stack);
        if (boxes.isEmpty()) {
            return removeDanglingCorner(stack, player);
        }

        Vec3 eye = player.getEyePosition();
        // The ray runs from the eye to reach blocks along the look direction.
        Vec3 end = eye.add(player.getLookAngle().scale(reach));

        // The nearest hit wins; on a tie the later area wins.
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < boxes.size(); i++) {
            Optional<Vec3> hit = boxes.get(i).clip(eye, end);
            if (hit.isEmpty()) continue;
            // Squared distance is enough to compare hits.
            double distance = eye.distanceToSqr(hit.get());

            if (distance < nearestDistance || distance == nearestDistance && i > nearest) {
                nearestDistance = distance;
                nearest = i;
            }
        }

        // The ray missed every area, so fall back to the pending corner.
        if (nearest < 0) {
            return removeDanglingCorner(stack, player);
        }
        return removeAreaByIndex(stack, player, nearest, boxes.get(nearest));
    }

    /**
     * Removes the latest area containing the given block, or the pending
     * corner if it sits exactly there.
     */
    public static boolean removeAreaAt(ItemStack stack, Player player, BlockPos pos) {
        List<AABB> boxes = getBoxes(stack);
        // Walks from the end so the latest area containing the block wins.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            // The block's centre is tested. Areas cover whole blocks, so any block inside an area
            // matches.
            if (boxes.get(i).contains(Vec3.atCenterOf(pos))) {
                return removeAreaByIndex(stack, player, i, boxes.get(i));
            }
        }

        BlockPos pending = getPendingPoint(stack);
        // Short-circuits: the pending corner is removed only when it sits exactly at pos.
        return pending != null && pending.equals(pos) && removeDanglingCorner(stack, player);
    }

    private static boolean removeAreaByIndex(ItemStack stack, Player player, int index, AABB box) {
        List<BlockPos> points = new ArrayList<>(getPoints(stack));
        int base = index * 2;
        // The index must have both of its points. Otherwise nothing changes and false is returned.
        if (base + 1 >= points.size()) return false;

        // The higher index is removed first so base still points at the first corner. The reverse
        // order would shift the second corner into base.
        points.remove(base + 1);
        points.remove(base);
        // Areas after this one move down by one index.
        store(stack, points);

        playDiscardEffect(player, box);

        // index + 1 numbers the area from 1 for the player.
        player.displayClientMessage(Component.translatable(
                        "item.createautoassembly.assembly_area.area_removed", index + 1)
                .withStyle(ChatFormatting.YELLOW), true);
        return true;
    }

    private static boolean removeDanglingCorner(ItemStack stack, Player player) {
        BlockPos pending = getPendingPoint(stack);
        if (pending == null) return false;

        List<BlockPos> points = new ArrayList<>(getPoints(stack));
        // The pending corner is always the last point.
        points.remove(points.size() - 1);
        store(stack, points);

        playDiscardEffect(player, new AABB(pending));

        player.displayClientMessage(Component.translatable(
                        "item.createautoassembly.assembly_area.corner_cleared")
                .withStyle(ChatFormatting.YELLOW), true);
        return true;
    }

    /**
     * Plays a sound and traces the box's edges with particles, so the player
     * can see which area just disappeared. Does nothing on the client.
     */
    public static void playDiscardEffect(Player player, AABB box) {
        // sendParticles exists only on ServerLevel, so this runs server-side only.
        if (!(player.level() instanceof ServerLevel level)) return;

        // A null player means the sound also reaches the acting player.
        level.playSound(null, BlockPos.containing(box.getCenter()),
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.5f, 1.4f);

        // The twelve edges of the box, each as start and end coordinates.
        double[][] edges = {
                {box.minX, box.minY, box.minZ, box.maxX, box.minY, box.minZ},
                {box.minX, box.minY, box.maxZ, box.maxX, box.minY, box.maxZ},
                {box.minX, box.maxY, box.minZ, box.maxX, box.maxY, box.minZ},
                {box.minX, box.maxY, box.maxZ, box.maxX, box.maxY, box.maxZ},
                {box.minX, box.minY, box.minZ, box.minX, box.maxY, box.minZ},
                {box.maxX, box.minY, box.minZ, box.maxX, box.maxY, box.minZ},
                {box.minX, box.minY, box.maxZ, box.minX, box.maxY, box.maxZ},
                {box.maxX, box.minY, box.maxZ, box.maxX, box.maxY, box.maxZ},
                {box.minX, box.minY, box.minZ, box.minX, box.minY, box.maxZ},
                {box.maxX, box.minY, box.minZ, box.maxX, box.minY, box.maxZ},
                {box.minX, box.maxY, box.minZ, box.minX, box.maxY, box.maxZ},
                {box.maxX, box.maxY, box.minZ, box.maxX, box.maxY, box.maxZ}
        };
        for (double[] e : edges) {
            // Two particles per block of edge length.
            double length = Math.sqrt(Math.pow(e[3] - e[0], 2) + Math.pow(e[4] - e[1], 2)
                    + Math.pow(e[5] - e[2], 2));
            // An edge 3 blocks long gives 6 steps and 7 particles, because s runs to steps
            // inclusive. A zero-length edge still gets steps = 1.
            int steps = Math.max(1, (int) (length * 2));
            for (int s = 0; s <= steps; s++) {
                double t = (double) s / steps;
                level.sendParticles(ParticleTypes.END_ROD,
                        e[0] + (e[3] - e[0]) * t,
                        e[1] + (e[4] - e[1]) * t,
                        e[2] + (e[5] - e[2]) * t,
                        1, 0, 0, 0, 0);
            }
        }
    }

    private static void store(ItemStack stack, List<BlockPos> points) {
        if (points.isEmpty()) {
            // Dropping the component leaves getPoints() to fall back to its empty default.
            stack.remove(ModDataComponents.SELECTED_POINTS.get());
        } else {
            // The stored list is immutable, which is why every edit first copies getPoints() into
            // an ArrayList.
            stack.set(ModDataComponents.SELECTED_POINTS.get(), List.copyOf(points));
        }
    }

    // ---- Interaction ----

    /**
     * A swing that is not aimed at a block removes the area looked at, or the
     * pending corner.
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        // Only a player on the server edits the list. The method always returns false, so the
        // swing itself proceeds.
        if (entity.level().isClientSide || !(entity instanceof Player player)) return false;

        // A swing at a block is left to normal block interaction. Only swings into open space
        // remove anything.
        if (targetsBlock(player)) return false;

        removeAreaLookedAt(stack, player, REMOVE_REACH);
        return false;
    }

    /** Whether the crosshair is on a block, within the player's block reach. */
    private static boolean targetsBlock(Player player) {
        Vec3 eye = player.getEyePosition();
        // Uses the player's block reach, not REMOVE_REACH.
        Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));
        BlockHitResult hit = player.level().clip(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.BLOCK;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is nobody to hold the points or receive feedback.
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = context.getItemInHand();
        // Shift takes priority over Alt.
        if (player.isShiftKeyDown()) {
            discard(context.getLevel(), player, stack);
            // SUCCESS on the client, CONSUME on the server.
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }

        // Hold Alt to anchor in free space instead of on the clicked block.
        BlockPos target = AltState.isHeld(player)
                ? airTargetOf(player) : context.getClickedPos();
        return addPoint(context.getLevel(), player, stack, target);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            discard(level, player, stack);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // Without Alt a click in the air does nothing. Clicks on blocks go through useOn instead.
        if (!AltState.isHeld(player)) {
            return InteractionResultHolder.pass(stack);
        }
        addPoint(level, player, stack, airTargetOf(player));
        return InteractionResultHolder.consume(stack);
    }

    /**
     * The corner to use for a point in open space: the block in front of the
     * face the player looks at, or the end of the player's block reach when
     * no block is hit.
     */
    public static BlockPos airTargetOf(Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));

        BlockHitResult hit = player.level().clip(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.BLOCK) {
            // The block adjacent to the face hit, on the player's side.
            return hit.getBlockPos().relative(hit.getDirection());
        }
        // No block in reach, so use the block containing the ray's end point.
        return BlockPos.containing(end);
    }

    private static InteractionResult addPoint(Level level, Player player,
                                              ItemStack stack, BlockPos pos) {
        // The client only reports success. The server edits the stack and the change reaches the
        // client through the data component.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        List<BlockPos> points = new ArrayList<>(getPoints(stack));

        // A corner on top of the pending one is rejected and the list is left
        // untouched.
        BlockPos pending = getPendingPoint(stack);
        // pos.equals(null) is false, so with no pending corner any position is accepted, even one
        // already used by another area.
        if (pos.equals(pending)) {
            playRejection(level, player);
            player.displayClientMessage(Component.translatable(
                            "item.createautoassembly.assembly_area.duplicate")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        // Stored immutable because the clicked position may be a mutable BlockPos.
        points.add(pos.immutable());
        stack.set(ModDataComponents.SELECTED_POINTS.get(), List.copyOf(points));

        // An even count means this point just paired with the previous one.
        boolean completed = points.size() % 2 == 0;
        playFeedback(level, player, completed ? 1.2f : 0.8f);

        if (completed) {
            // Corners (0,0,0) and (4,2,0) give a 5×3×1 area, reported with its 1-based number
            // points.size() / 2.
            AABB area = new AABB(points.get(points.size() - 2)).minmax(new AABB(pos));
            player.displayClientMessage(Component.translatable(
                            "item.createautoassembly.assembly_area.glued",
                            points.size() / 2,
                            (int) area.getXsize(), (int) area.getYsize(), (int) area.getZsize())
                    .withStyle(ChatFormatting.GREEN), true);
        } else {
            player.displayClientMessage(Component.translatable(
                            "item.createautoassembly.assembly_area.started",
                            pos.getX(), pos.getY(), pos.getZ())
                    .withStyle(ChatFormatting.AQUA), true);
        }
        return InteractionResult.CONSUME;
    }

    private void discard(Level level, Player player, ItemStack stack) {
        // Only the server discards, so effects and messages are not doubled.
        if (level.isClientSide) return;
        if (getPoints(stack).isEmpty()) {
            playRejection(level, player);
            player.displayClientMessage(Component.translatable(
                            "item.createautoassembly.assembly_area.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        for (AABB area : getBoxes(stack)) {
            playDiscardEffect(player, area);
        }

        BlockPos pending = getPendingPoint(stack);
        if (pending != null) {
            playDiscardEffect(player, new AABB(pending));
        }

        // Removes the component instead of storing an empty list.
        stack.remove(ModDataComponents.SELECTED_POINTS.get());
        playFeedback(level, player, 0.5f);
        player.displayClientMessage(Component.translatable(
                        "item.createautoassembly.assembly_area.discarded")
                .withStyle(ChatFormatting.YELLOW), true);
    }

    private static void playFeedback(Level level, Player player, float pitch) {
        level.playSound(null, player.blockPosition(), SoundEvents.NOTE_BLOCK_PLING.value(),
                SoundSource.PLAYERS, 0.7f, pitch);
    }

    /** Sound for a rejected action. */
    private static void playRejection(Level level, Player player) {
        level.playSound(null, player.blockPosition(), SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.PLAYERS, 0.6f, 0.6f);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        List<BlockPos> points = getPoints(stack);
        if (points.isEmpty()) {
            tooltip.add(Component.translatable("item.createautoassembly.assembly_area.tip.empty")
                    .withStyle(ChatFormatting.DARK_GRAY));

            tooltip.add(Component.translatable("item.createautoassembly.assembly_area.tip.air")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        List<AABB> boxes = getBoxes(stack);
        if (!boxes.isEmpty()) {
            tooltip.add(Component.translatable(
                            "item.createautoassembly.assembly_area.tip.groups",
                            boxes.size())
                    .withStyle(ChatFormatting.GRAY));
            for (int i = 0; i < boxes.size(); i++) {
                AABB area = boxes.get(i);
                tooltip.add(Component.translatable(
                                "item.createautoassembly.assembly_area.tip.group",
                                i + 1,
                                (int) area.getXsize(), (int) area.getYsize(), (int) area.getZsize())
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        if (getPendingPoint(stack) != null) {
            tooltip.add(Component.translatable("item.createautoassembly.assembly_area.tip.pending")
                    .withStyle(ChatFormatting.YELLOW));
        }

        // The removal hint is shown only when at least one complete area exists.
        if (!boxes.isEmpty()) {
            tooltip.add(Component.translatable("item.createautoassembly.assembly_area.tip.remove")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
