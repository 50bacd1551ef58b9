/*
 * Turns redstone edges on this block into begin-charge and cancel-charge calls on its block
 * entity, which does the charging and the disassembly. The block entity keeps the last seen power
 * state, so repeated neighbour updates are ignored. Unlike the assembler, the charge gets no
 * signal strength and the block holds no item.
 */
package com.brameren.createautoassembly.block;

import com.mojang.serialization.MapCodec;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsDisassemblerBlockEntity;
import com.brameren.createautoassembly.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Placed on a physics structure, a rising redstone edge charges it and then puts the structure's
 * blocks back into the world.
 */
public class AutomaticPhysicsDisassemblerBlock extends Block implements EntityBlock {
    /**
     * Built from the properties constructor and handed back by codec().
     */
    public static final MapCodec<AutomaticPhysicsDisassemblerBlock> CODEC = simpleCodec(AutomaticPhysicsDisassemblerBlock::new);

    public AutomaticPhysicsDisassemblerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    // A rising edge starts the charge; a falling edge cancels it.
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Only the server tracks power; the client copy only ticks for its animation.
        if (level.isClientSide || !(level.getBlockEntity(pos) instanceof AutomaticPhysicsDisassemblerBlockEntity disassembler)) return;
        boolean powered = level.hasNeighborSignal(pos);
        // Comparing with the stored state lets only real edges through, so a neighbour update that
        // keeps the block powered does not restart the charge.
        if (powered == disassembler.wasPowered()) return;
        disassembler.setWasPowered(powered);
        if (powered) {
            // No strength is passed, so any signal level starts the same charge.
            disassembler.beginCharging();
        } else {
            disassembler.cancelCharging();
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutomaticPhysicsDisassemblerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The ticker matches the side: clientTick on the client, serverTick on the server. The
        // helper is given both the requested type and this machine's registered type.
        if (level.isClientSide) {
            return PhysicsLockBlock.createTickerHelper(type, ModBlockEntities.AUTOMATIC_PHYSICS_DISASSEMBLER.get(),
                    AutomaticPhysicsDisassemblerBlockEntity::clientTick);
        }
        return PhysicsLockBlock.createTickerHelper(type, ModBlockEntities.AUTOMATIC_PHYSICS_DISASSEMBLER.get(),
                AutomaticPhysicsDisassemblerBlockEntity::serverTick);
    }
}
