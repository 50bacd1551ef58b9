/*
 * Lets a player put one Assembly Area item into the machine's block entity, and take it back with
 * an empty main hand. It also turns redstone edges into begin-charge and cancel-charge calls on
 * that block entity, and drops the stored item when the block is replaced. The block entity keeps
 * the last power state, so only real edges get through. The item, the charge and the ticking all
 * live in the block entity, whose client or server tick is chosen by side.
 */
package com.brameren.createautoassembly.block;

import com.mojang.serialization.MapCodec;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;
import com.brameren.createautoassembly.item.AssemblyAreaItem;
import com.brameren.createautoassembly.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds an Assembly Area and, on a rising redstone edge, charges and then turns the marked areas
 * into physics structures.
 */
public class AutomaticPhysicsAssemblerBlock extends Block implements EntityBlock {
    /**
     * Built from the properties constructor and handed back by codec().
     */
    public static final MapCodec<AutomaticPhysicsAssemblerBlock> CODEC = simpleCodec(AutomaticPhysicsAssemblerBlock::new);

    public AutomaticPhysicsAssemblerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** An Assembly Area held against an empty machine goes in. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any failed check falls back to the default interaction: a wrong item, a missing or
        // foreign block entity, or a machine that already holds an area. A second area therefore
        // never overwrites the first.
        if (!(stack.getItem() instanceof AssemblyAreaItem)
                || !(level.getBlockEntity(pos) instanceof AutomaticPhysicsAssemblerBlockEntity assembler)
                || !assembler.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            // split(1) takes one item off the held stack and gives that single item to the
            // machine, so the rest of a stack of areas stays in the hand.
            assembler.setStored(stack.split(1));
        }
        // The client gets a success that swings the arm, while only the server changed the
        // contents.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** An empty hand takes the stored Assembly Area back. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The empty main hand check stops setItemInHand from overwriting a held item; the main
        // hand is used whichever hand triggered the click.
        if (!(level.getBlockEntity(pos) instanceof AutomaticPhysicsAssemblerBlockEntity assembler)
                || assembler.isEmpty() || !player.getMainHandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            player.setItemInHand(InteractionHand.MAIN_HAND, assembler.removeStored());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // A rising edge starts the charge with the received strength; a falling edge cancels it.
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Only the server drives charging; client copies just render and tick.
        if (level.isClientSide || !(level.getBlockEntity(pos) instanceof AutomaticPhysicsAssemblerBlockEntity assembler)) return;
        // The block entity keeps the last seen power state, so updates that leave the block
        // powered do nothing. For example, a strength change from 7 to 12 does not restart the
        // charge.
        boolean powered = level.hasNeighborSignal(pos);
        if (powered == assembler.wasPowered()) return;
        assembler.setWasPowered(powered);
        if (powered) {
            // The strength passed is the strongest neighbouring signal, 0 to 15, sampled once at
            // the rising edge.
            assembler.beginCharging(level.getBestNeighborSignal(pos));
        } else {
            assembler.cancelCharging();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // state.is(newState.getBlock()) holds when only the block state changes, so the item drops
        // only when the block is really replaced.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof AutomaticPhysicsAssemblerBlockEntity assembler
                && !assembler.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), assembler.getStored());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutomaticPhysicsAssemblerBlockEntity(pos, state);
    }

    /**
     * The ticker chosen here matches the side this level runs on: clientTick on the client,
     * serverTick on the server.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        if (level.isClientSide) {
            return PhysicsLockBlock.createTickerHelper(type, ModBlockEntities.AUTOMATIC_PHYSICS_ASSEMBLER.get(),
                    AutomaticPhysicsAssemblerBlockEntity::clientTick);
        }
        return PhysicsLockBlock.createTickerHelper(type, ModBlockEntities.AUTOMATIC_PHYSICS_ASSEMBLER.get(),
                AutomaticPhysicsAssemblerBlockEntity::serverTick);
    }
}
