/*
 * A horizontally facing block with a POWERED state that tracks its redstone input. On every
 * neighbour update, the server refreshes POWERED and passes both the on/off state and the
 * strongest signal to the block entity, which runs the print. A click opens the cannon's menu on
 * the server, sending the block position so the client menu can find the same block entity. When
 * the block is replaced, the cannon's contents are dropped.
 */
package com.brameren.createautoassembly.block;

import com.mojang.serialization.MapCodec;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.phys.BlockHitResult;

/**
 * Prints a deployed schematic block by block and, when done, assembles the printed area. Its
 * redstone input arms the print and sets the pace.
 */
public class PhysicsSchematicannonBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<PhysicsSchematicannonBlock> CODEC = simpleCodec(PhysicsSchematicannonBlock::new);

    /**
     * The shared vanilla powered property, stored in the block state so that it reaches clients
     * and models.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PhysicsSchematicannonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // setValue only accepts properties registered in createBlockStateDefinition, which is why
        // both are added there.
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
        // The front faces the placer: a player looking north places a cannon facing south. POWERED
        // starts from the current input, so a cannon placed beside a lit lever starts out powered.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    // Keeps POWERED in step with the neighbours and passes the power and strength to the cannon.
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.isClientSide) return;
        boolean powered = level.hasNeighborSignal(pos);
        // The block is written only on a real change, which avoids a needless update to neighbours
        // and clients. UPDATE_ALL both notifies neighbours and sends the change to clients.
        if (powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
        }
        if (level.getBlockEntity(pos) instanceof PhysicsSchematicannonBlockEntity cannon) {
            // Unlike the two machines, the cannon hears about every neighbour change, not just
            // edges. This lets it see, for example, a signal rising from 5 to 9 while it stays
            // powered.
            cannon.onPowerChanged(powered);
            cannon.onSignalChanged(level.getBestNeighborSignal(pos));
        }
    }

    /** Opens the cannon's screen; the client menu finds the cannon by the position sent with it. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof PhysicsSchematicannonBlockEntity cannon) {
            // The position written here is what the client-side menu constructor reads back with
            // readBlockPos.
            serverPlayer.openMenu(cannon, buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when the block becomes a different block, not when just FACING or
        // POWERED changes.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof PhysicsSchematicannonBlockEntity cannon) {
            Containers.dropContents(level, pos, cannon.contents());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhysicsSchematicannonBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The ticker matches the side: clientTick on the client, serverTick on the server.
        if (level.isClientSide) {
            return PhysicsLockBlock.createTickerHelper(type, ModBlockEntities.PHYSICS_SCHEMATICANNON.get(),
                    PhysicsSchematicannonBlockEntity::clientTick);
        }
        return PhysicsLockBlock.createTickerHelper(type, ModBlockEntities.PHYSICS_SCHEMATICANNON.get(),
                PhysicsSchematicannonBlockEntity::serverTick);
    }
}
