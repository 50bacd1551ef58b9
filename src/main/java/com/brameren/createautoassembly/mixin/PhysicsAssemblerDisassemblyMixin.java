package com.brameren.createautoassembly.mixin;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.brameren.createautoassembly.block.PhysicsLockBlock;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.physics_assembler.PhysicsAssemblerBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Enforces an active {@link PhysicsLockBlock} on the physics assembler, so a
 * sub-level protected by a lock cannot be disassembled by it. Throwing
 * {@link AssemblyException} makes the attempt fail with a "locked" reason.
 */
@Mixin(value = PhysicsAssemblerBlockEntity.class, remap = false)
public abstract class PhysicsAssemblerDisassemblyMixin {

    @Inject(method = "throwDisassemblyExceptions", at = @At("HEAD"), remap = false)
    private void createautoassembly$respectPhysicsLock(ServerSubLevel subLevel, CallbackInfo callback) throws AssemblyException {
        // The cast through Object is needed because the mixin class is not a BlockEntity when
        // compiled; at runtime this is the PhysicsAssemblerBlockEntity it is applied to.
        BlockEntity blockEntity = (BlockEntity) (Object) this;
        Level level = blockEntity.getLevel();
        // A block entity that is not in a level has a null level, so the lock check is skipped.
        // Injecting at HEAD runs this before any of the method's own checks.
        if (level != null && PhysicsLockBlock.locksSubLevel(level, subLevel)) {
            throw new AssemblyException(Component.translatable("createautoassembly.assembly.locked"));
        }
    }
}
