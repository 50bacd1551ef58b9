package com.brameren.createautoassembly.block;

import com.mojang.serialization.MapCodec;
import com.brameren.createautoassembly.block.entity.PhysicsLockBlockEntity;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.registry.ModBlocks;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A redstone-powered lock. While powered, assembly is blocked for blocks inside its field, whose
 * radius follows the received signal strength.
 */
public class PhysicsLockBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * The block is rebuilt from its properties alone, so the constructor must take nothing but
     * properties.
     */
    public static final MapCodec<PhysicsLockBlock> CODEC = simpleCodec(PhysicsLockBlock::new);

    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public static final int MAX_GROUND_RADIUS = 14;

    public PhysicsLockBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North and unpowered are only defaults; placement overrides both.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Reads the signal on placement so a lock set down beside a live source starts powered
        // without waiting for a neighbour update.
        boolean powered = context.getLevel().hasNeighborSignal(context.getClickedPos());
        // Opposite of the placer's horizontal facing, so the front points back at the player.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(POWERED, powered);
    }

    // Updates POWERED as soon as the neighbouring redstone signal changes.
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Only the server writes the state; clients receive the new state through the block
        // update.
        if (level.isClientSide) return;

        boolean powered = level.hasNeighborSignal(pos);
        // Unchanged power means no setBlock and no sound, so neighbour updates that don't flip the
        // signal stay silent.
        if (powered == state.getValue(POWERED)) return;

        level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
        playSwitchSound(level, pos, powered);
    }

    /**
     * Iron trapdoor plus a netherite hit when switching on, iron trapdoor plus an amethyst chime
     * when switching off.
     */
    private static void playSwitchSound(Level level, BlockPos pos, boolean powered) {
        // A null player sends the sound to every nearby player, including whoever toggled the
        // signal.
        level.playSound(null, pos,
                powered ? SoundEvents.IRON_TRAPDOOR_CLOSE : SoundEvents.IRON_TRAPDOOR_OPEN,
                SoundSource.BLOCKS, 0.7f, powered ? 0.6f : 1.3f);
        level.playSound(null, pos,
                powered ? SoundEvents.NETHERITE_BLOCK_HIT : SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.BLOCKS, 0.5f, powered ? 0.8f : 1.5f);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhysicsLockBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No server ticker; only the client ticks this block entity.
        if (!level.isClientSide) return null;
        return createTickerHelper(type, ModBlockEntities.PHYSICS_LOCK.get(),
                PhysicsLockBlockEntity::clientTick);
    }

    @SuppressWarnings("unchecked")
    static <A extends BlockEntity, E extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
            BlockEntityType<A> actual, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
        // Hands back the ticker only when the requested type is the expected one; equal types
        // make the unchecked cast hold.
        return expected == actual ? (BlockEntityTicker<A>) ticker : null;
    }

    /** The registered physics lock block. */
    public static Block blockType() {
        return ModBlocks.PHYSICS_LOCK.get();
    }

    /** Whether the block at {@code pos} is a powered physics lock. */
    public static boolean isActiveLock(BlockGetter level, BlockPos pos) {
        var state = level.getBlockState(pos);
        // The block check must come first, because getValue throws on a state without POWERED.
        return state.is(ModBlocks.PHYSICS_LOCK.get()) && state.getValue(POWERED);
    }

    // ------------------------------------------------------------- guards ----

    /** Whether this position is an active lock itself or lies inside an active lock's field. */
    public static boolean blocksAssemblyAt(Level level, BlockPos pos) {
        // The lock's own position needs no tracker scan, so it is checked first.
        return isActiveLock(level, pos) || PhysicsLockTracker.hasActiveLockNear(level, pos);
    }

    /**
     * How far this lock's field reaches, as a radius: the received signal strength minus one,
     * clamped between 0 and the configured maximum.
     */
    public static int radiusOf(Level level, BlockPos pos) {
        // Signal 15 gives 14 before the config cap; signal 0 or 1 gives 0, a field of just the
        // lock's own block.
        return Mth.clamp(signalAt(level, pos) - 1, 0, ModConfig.lockMaxRadius());
    }

    /** The field's footprint in blocks across. */
    public static int fieldWidthOf(Level level, BlockPos pos) {
        // Radius 3 gives 7 blocks across; radius 0 gives 1.
        return radiusOf(level, pos) * 2 + 1;
    }

    /** The strongest redstone signal this lock receives from its neighbours. */
    public static int signalAt(Level level, BlockPos pos) {
        return level.getBestNeighborSignal(pos);
    }

    /**
     * True at the first blocked position; an empty iterable never blocks.
     */
    public static boolean blocksAssembly(Level level, Iterable<BlockPos> blocks) {
        for (BlockPos pos : blocks) {
            if (blocksAssemblyAt(level, pos)) return true;
        }
        return false;
    }

    /** Whether an active lock sits inside the sub-level's plot bounds. */
    public static boolean locksSubLevel(Level level, SubLevel subLevel) {
        // Without a sub-level or a plot there are no bounds to search, so nothing is locked.
        if (subLevel == null) return false;
        LevelPlot plot = subLevel.getPlot();
        if (plot == null) return false;
        // Only the lock's own position has to fall inside the plot; its field radius is not used
        // here.
        return PhysicsLockTracker.anyActiveLockIn(level, plot.getBoundingBox());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("block.createautoassembly.physics_lock.tip.1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("block.createautoassembly.physics_lock.tip.2")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("block.createautoassembly.physics_lock.tip.3")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
