// Stand-in for Simulated's util.assembly.SimAssemblyContraption: which blocks may move, and assembling them.
package dev.simulated_team.simulated.util.assembly;

import com.simibubi.create.content.contraptions.AssemblyException;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.Collection;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SimAssemblyContraption {
    /** Target of a mixin: keep plain, non-final, this signature. Refuses air and unbreakable blocks. */
    public boolean movementAllowed(BlockState state, Level level, BlockPos pos) {
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0;
    }

    /** Checks every position, then assembles them into a new sub-level anchored at {@code anchor}. */
    public ServerSubLevel assemble(ServerLevel level, BlockPos anchor, Collection<BlockPos> positions)
            throws AssemblyException {
        int x0 = anchor.getX(), y0 = anchor.getY(), z0 = anchor.getZ(), x1 = x0, y1 = y0, z1 = z0;
        for (BlockPos p : positions) {
            if (!movementAllowed(level.getBlockState(p), level, p)) {
                throw new AssemblyException(Component.literal(
                        "Block at " + p.getX() + ", " + p.getY() + ", " + p.getZ() + " cannot be moved"));
            }
            x0 = Math.min(x0, p.getX());
            y0 = Math.min(y0, p.getY());
            z0 = Math.min(z0, p.getZ());
            x1 = Math.max(x1, p.getX());
            y1 = Math.max(y1, p.getY());
            z1 = Math.max(z1, p.getZ());
        }
        return SubLevelAssemblyHelper.assembleBlocks(level, anchor, positions, new BoundingBox3i(x0, y0, z0, x1, y1, z1));
    }
}
