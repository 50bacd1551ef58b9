// Stand-in for Simulated's physics assembler block entity: its disassembly checks and disassembly.
package dev.simulated_team.simulated.content.blocks.physics_assembler;

import com.simibubi.create.content.contraptions.AssemblyException;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.util.SimAssemblyHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;

public class PhysicsAssemblerBlockEntity extends BlockEntity {
    public PhysicsAssemblerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Target of a mixin: keep plain, non-final, this signature. */
    protected void throwDisassemblyExceptions(ServerSubLevel subLevel) throws AssemblyException {
        if (subLevel.isRemoved()) {
            throw new AssemblyException(Component.literal("The sub-level has already been disassembled"));
        }
    }

    /**
     * Disassembles the sub-level this assembler rides, anchored at this block, turned by the nearest yaw quarter.
     * @return null on success, else the reason it was refused
     */
    public Component disassemble(ServerSubLevel subLevel) {
        try {
            throwDisassemblyExceptions(subLevel);
        } catch (AssemblyException e) {
            return e.component;
        }
        BlockPos anchor = getBlockPos();
        Vector3d x = subLevel.logicalPose().orientation().transform(new Vector3d(1, 0, 0));
        int turns = (int) Math.round(Math.atan2(-x.z, x.x) / (Math.PI / 2));
        BlockPos landing = BlockPos.containing(subLevel.logicalPose().transformPosition(Vec3.atCenterOf(anchor)));
        SimAssemblyHelper.disassembleSubLevel((ServerLevel) getLevel(), subLevel, anchor, landing,
                SimAssemblyHelper.rotationFrom90DegRots(turns), true);
        return null;
    }
}
