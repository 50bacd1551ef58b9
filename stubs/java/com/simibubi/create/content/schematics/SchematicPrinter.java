// Stand-in for Create 6's SchematicPrinter: walks a deployed schematic's blocks bottom-up from its anchor, rotated.
package com.simibubi.create.content.schematics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.schematics.cannon.MaterialChecklist;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class SchematicPrinter {
    @FunctionalInterface
    public interface PlacementPredicate {
        boolean shouldPlace(BlockPos pos, BlockState state, BlockEntity blockEntity, BlockState toReplace,
                            BlockState toReplaceOther, boolean isNormalCube);
    }

    @FunctionalInterface
    public interface BlockTargetHandler {
        void handle(BlockPos target, BlockState blockState, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface EntityTargetHandler {
        void handle(BlockPos target, Entity entity);
    }

    private boolean loaded;
    private boolean errored;
    private BlockPos anchor;
    private Level level;
    /** World positions of the schematic box, y then z then x, with the (rotated) state for each. */
    private final List<BlockPos> targets = new ArrayList<>();
    private final List<BlockState> states = new ArrayList<>();
    private final Map<Integer, CompoundTag> blockEntityData = new HashMap<>();
    private int index = -1;

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isErrored() {
        return errored;
    }

    public void loadSchematic(ItemStack blueprint, Level originalWorld, boolean processNBT) {
        resetSchematic();
        anchor = blueprint.get(AllDataComponents.SCHEMATIC_ANCHOR);
        if (!Boolean.TRUE.equals(blueprint.get(AllDataComponents.SCHEMATIC_DEPLOYED)) || anchor == null) {
            return;
        }
        StructureTemplate template = SchematicItem.loadSchematic(originalWorld, blueprint);
        if (template == null) {
            errored = true;
            return;
        }
        level = originalWorld;
        Rotation rotation = SchematicItem.getSettings(blueprint).getRotation();
        Vec3i size = template.getSize();
        Map<BlockPos, StructureTemplate.StructureBlockInfo> infos = new HashMap<>();
        if (!template.palettes.isEmpty()) {
            for (StructureTemplate.StructureBlockInfo info : template.palettes.get(0).blocks()) {
                infos.put(rotate(info.pos(), size, rotation), info);
            }
        }
        boolean quarter = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
        int spanX = quarter ? size.getZ() : size.getX();
        int spanZ = quarter ? size.getX() : size.getZ();
        for (int y = 0; y < size.getY(); y++) {
            for (int z = 0; z < spanZ; z++) {
                for (int x = 0; x < spanX; x++) {
                    StructureTemplate.StructureBlockInfo info = infos.get(new BlockPos(x, y, z));
                    if (info != null && info.nbt() != null && processNBT) {
                        blockEntityData.put(targets.size(), info.nbt());
                    }
                    targets.add(anchor.offset(x, y, z));
                    states.add(info == null ? Blocks.AIR.defaultBlockState() : info.state().rotate(rotation));
                }
            }
        }
        loaded = true;
    }

    /** A template position turned clockwise (seen from above) about the box, kept inside 0..span-1. */
    private static BlockPos rotate(BlockPos p, Vec3i size, Rotation rotation) {
        int x = p.getX();
        int z = p.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(size.getZ() - 1 - z, p.getY(), x);
            case CLOCKWISE_180 -> new BlockPos(size.getX() - 1 - x, p.getY(), size.getZ() - 1 - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, p.getY(), size.getX() - 1 - x);
            default -> p;
        };
    }

    public void resetSchematic() {
        loaded = false;
        errored = false;
        anchor = null;
        level = null;
        targets.clear();
        states.clear();
        blockEntityData.clear();
        index = -1;
    }

    public BlockPos getAnchor() {
        return anchor;
    }

    public BlockPos getCurrentTarget() {
        return loaded && index >= 0 && index < targets.size() ? targets.get(index) : null;
    }

    /** Moves to the next position; false once every position has been visited. */
    public boolean advanceCurrentPos() {
        if (index < targets.size()) {
            index++;
        }
        return index < targets.size();
    }

    public boolean shouldPlaceCurrent(Level world, PlacementPredicate predicate) {
        return getCurrentTarget() != null && shouldPlace(index, world, predicate);
    }

    private boolean shouldPlace(int i, Level world, PlacementPredicate predicate) {
        BlockPos pos = targets.get(i);
        BlockState toPlace = states.get(i);
        BlockState present = world.getBlockState(pos);
        // A position whose block already matches the schematic is left alone.
        return !present.equals(toPlace) && predicate.shouldPlace(pos, toPlace, blockEntity(i), present, null,
                toPlace.isRedstoneConductor(world, pos));
    }

    /** A block entity for the schematic's data at position i, made by its block; null without data. */
    private BlockEntity blockEntity(int i) {
        CompoundTag data = blockEntityData.get(i);
        if (data == null || !(states.get(i).getBlock() instanceof EntityBlock block)) {
            return null;
        }
        BlockEntity be = block.newBlockEntity(targets.get(i), states.get(i));
        if (be != null) {
            be.loadWithComponents(data, level.registryAccess());
        }
        return be;
    }

    /** Adds each placeable position's requirement to the checklist; returns how many there are. */
    public int markAllBlockRequirements(MaterialChecklist checklist, Level world, PlacementPredicate predicate) {
        int count = 0;
        for (int i = 0; i < targets.size(); i++) {
            if (shouldPlace(i, world, predicate)) {
                // Null goes in for the block entity, unlike Create, which passes the schematic's
                // block entity at that spot.
                checklist.require(ItemRequirement.of(states.get(i), null));
                count++;
            }
        }
        return count;
    }

    /** Templates here carry no entities, so nothing is added. */
    public void markAllEntityRequirements(MaterialChecklist checklist) {
    }

    public ItemRequirement getCurrentRequirement() {
        return getCurrentTarget() == null ? ItemRequirement.NONE : ItemRequirement.of(states.get(index), null);
    }

    public void handleCurrentTarget(BlockTargetHandler blockHandler, EntityTargetHandler entityHandler) {
        // entityHandler is never called in this stub, unlike Create's printer, which hands it the
        // schematic's entities.
        if (getCurrentTarget() != null) {
            blockHandler.handle(targets.get(index), states.get(index), blockEntity(index));
        }
    }

    public void sendBlockUpdates(Level world) {
        for (BlockPos pos : targets) {
            BlockState state = world.getBlockState(pos);
            world.sendBlockUpdated(pos, state, state, 3);
        }
    }

    public void write(CompoundTag tag) {
        if (anchor != null) {
            tag.put("Anchor", NbtUtils.writeBlockPos(anchor));
        }
        tag.putInt("CurrentIndex", index);
    }

    /** Restores the position and anchor; the blocks come back when the schematic is loaded again. */
    public void fromTag(CompoundTag tag, boolean clientPacket) {
        anchor = NbtUtils.readBlockPos(tag, "Anchor").orElse(null);
        index = tag.contains("CurrentIndex") ? tag.getInt("CurrentIndex") : -1;
        if (clientPacket) {
            loaded = anchor != null;
        }
    }
}
