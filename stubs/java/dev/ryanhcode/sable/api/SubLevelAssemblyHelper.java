// Stand-in for Sable's api.SubLevelAssemblyHelper: moves world blocks into a new sub-level's plot.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {
    }

    /**
     * Moves the blocks (states and block entity data) into a new plot, leaving air behind; the pose maps each
     * plot position back onto the world position it came from. The block list decides; bounds are not used.
     */
    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, Collection<BlockPos> blocks,
                                                BoundingBox3ic bounds) {
        ServerSubLevel sub = SubLevelContainer.getContainer(level).allocateSubLevel();
        BlockPos shift = sub.getPlot().centre(anchor.getY()).subtract(anchor);
        List<BlockPos> from = new ArrayList<>(blocks);
        List<BlockState> states = new ArrayList<>();
        List<CompoundTag> data = new ArrayList<>();
        for (BlockPos pos : from) {
            states.add(level.getBlockState(pos));
            BlockEntity be = level.getBlockEntity(pos);
            data.add(be == null ? null : be.saveWithoutMetadata(level.registryAccess()));
        }
        for (BlockPos pos : from) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        for (int i = 0; i < from.size(); i++) {
            BlockPos to = from.get(i).offset(shift);
            level.setBlock(to, states.get(i), 2);
            BlockEntity be = level.getBlockEntity(to);
            if (be != null && data.get(i) != null) {
                be.loadWithComponents(data.get(i), level.registryAccess());
            }
        }
        BlockPos plotAnchor = anchor.offset(shift);
        sub.logicalPose().rotationPoint().set(plotAnchor.getX() + 0.5, plotAnchor.getY() + 0.5, plotAnchor.getZ() + 0.5);
        sub.logicalPose().position().set(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
        return sub;
    }
}
