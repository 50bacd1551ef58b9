// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level: only what this mod and its stand-ins call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

/** Blocks live in a map keyed by position; every position is loaded. */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** Stand-in record: the last sounds played here, newest last (at most 64 kept). */
    public final List<SoundEvent> sounds = new ArrayList<>();
    /** Stand-in record: entities added with addFreshEntity. */
    public final List<Entity> entities = new ArrayList<>();
    /** Stand-in wiring: told of every block set here (Sable's plots follow their blocks through it). */
    public final List<BiConsumer<BlockPos, BlockState>> blockListeners = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private RegistryAccess registryAccess;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        if (registryAccess == null) {
            registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        }
        return registryAccess;
    }

    /**
     * Fixed at -64 to 320 in every dimension; the game takes both bounds from the dimension type.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Flag 1 tells the six neighbours (server side), flag 2 calls sendBlockUpdated. A block entity
     * survives a change between states of the same block; otherwise it is removed and, for an
     * EntityBlock, a fresh one is created.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && (!state.is(old.getBlock()) || !state.hasBlockEntity())) {
            removeBlockEntity(pos);
            existing = null;
        }
        if (existing != null) {
            existing.setBlockState(state);
            bindTicker(existing);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        for (BiConsumer<BlockPos, BlockState> listener : blockListeners) {
            listener.accept(pos, state);
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, false);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        // Neighbour shapes are never updated here; the game also calls updateShape on the six
        // neighbours unless flag 16 is set.
        if (!isClientSide && (flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        return true;
    }

    /**
     * isMoving is ignored and the block always becomes air; the game leaves the fluid's own block
     * in place and adds flag 64 when moving.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Each neighbour is told at once, recursing straight into its handler, with no queue or
        // chain limit like the game's neighbour updater.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            getBlockState(neighbour).handleNeighborChanged(this, neighbour, block, pos, false);
        }
    }

    /** Puts a block entity in place (for a state that has one), sets its level and calls onLoad. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        BlockEntity old = blockEntities.get(pos);
        if (old != null && old != blockEntity) {
            removeBlockEntity(pos);
        }
        blockEntities.put(pos, blockEntity);
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        bindTicker(blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            tickers.remove(removed);
            removed.setRemoved();
        }
    }

    @SuppressWarnings("unchecked")
    private void bindTicker(BlockEntity blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        BlockEntityTicker<?> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, blockEntity.getType()) : null;
        if (ticker == null) {
            tickers.remove(blockEntity);
        } else {
            tickers.put(blockEntity, (BlockEntityTicker<BlockEntity>) ticker);
        }
    }

    /** Runs every block entity ticker once, in the order the block entities arrived. */
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(tickers.keySet())) {
            BlockEntityTicker<BlockEntity> ticker = tickers.get(blockEntity);
            BlockPos pos = blockEntity.getBlockPos();
            if (ticker == null || blockEntity.isRemoved() || blockEntities.get(pos) != blockEntity) {
                continue;
            }
            BlockState state = getBlockState(pos);
            if (blockEntity.getType().isValid(state)) {
                ticker.tick(this, pos, state, blockEntity);
            }
        }
    }

    /**
     * Only the block's own signal counts; the game also gives a redstone-conducting block the
     * strongest direct signal reaching it.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
        if (sounds.size() > 64) {
            sounds.remove(0);
        }
    }

    /** Sends the change to clients in the game; the host overrides this to mirror it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }
}
