package com.brameren.createautoassembly.mixin;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.brameren.createautoassembly.block.PhysicsLockBlock;

import dev.simulated_team.simulated.util.assembly.SimAssemblyContraption;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Respects an active {@link PhysicsLockBlock} in Simulated's own physics
 * assembly: when a block would otherwise be allowed to move but a lock
 * protects its position, assembly fails with a "locked" reason.
 */
@Mixin(value = SimAssemblyContraption.class, remap = false)
public class SimAssemblyContraptionMixin {

    /**
     * Injected at RETURN so the lock is checked only after Simulated's own rules have decided. A
     * block that is already refused keeps its false result and never reaches the lock check.
     */
    @Inject(method = "movementAllowed", at = @At("RETURN"), cancellable = true, remap = false)
    private void createautoassembly$respectPhysicsLock(BlockState state, Level level, BlockPos pos,
                                                       CallbackInfoReturnable<Boolean> callback) throws AssemblyException {
        // Throwing aborts the whole assembly with the locked message, rather than only reporting
        // this one block as immovable.
        if (callback.getReturnValueZ() && PhysicsLockBlock.blocksAssemblyAt(level, pos)) {
            throw new AssemblyException(Component.translatable("createautoassembly.assembly.locked"));
        }
    }
}
