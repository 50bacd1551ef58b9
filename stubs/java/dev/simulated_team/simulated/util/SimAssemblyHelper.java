// Stand-in for Simulated's util.SimAssemblyHelper: rotation from quarter turns and disassembly of a plot back into the world.
package dev.simulated_team.simulated.util;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class SimAssemblyHelper {
    private SimAssemblyHelper() {
    }

    /** Same sense as a pose yaw of turns * 90 degrees about +Y (JOML rotateY): one turn is counterclockwise. */
    public static Rotation rotationFrom90DegRots(int turns) {
        return switch (Math.floorMod(turns, 4)) {
            case 1 -> Rotation.COUNTERCLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.CLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    static BlockPos rotate(BlockPos p, Rotation r) {
        return switch (r) {
            case CLOCKWISE_90 -> new BlockPos(-p.getZ(), p.getY(), p.getX());
            case CLOCKWISE_180 -> new BlockPos(-p.getX(), p.getY(), -p.getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(p.getZ(), p.getY(), -p.getX());
            default -> p;
        };
    }

    /**
     * Moves every block of the plot into the world: the anchor lands at {@code landing}, the others turned about it
     * by {@code rotation}; block entity data is restored, the plot cleared and the sub-level removed.
     * @return the number of blocks moved
     */
    public static int disassembleSubLevel(ServerLevel level, SubLevel sub, BlockPos anchorInPlot, BlockPos landing,
                                          Rotation rotation, boolean notifyNeighbours) {
        if (sub.isRemoved()) {
            throw new IllegalStateException("sub-level " + sub.getUniqueId() + " is already removed");
        }
        LevelPlot plot = sub.getPlot();
        plot.updateBoundingBox();
        BoundingBox3ic b = plot.getBoundingBox();
        List<BlockPos> from = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        List<CompoundTag> data = new ArrayList<>();
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int y = b.minY(); y <= b.maxY(); y++) {
                for (int z = b.minZ(); z <= b.maxZ(); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(p);
                    if (!state.isAir()) {
                        BlockEntity be = level.getBlockEntity(p);
                        from.add(p);
                        states.add(state);
                        data.add(be == null ? null : be.saveWithoutMetadata(level.registryAccess()));
                    }
                }
            }
        }
        for (BlockPos p : from) {
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
        }
        for (int i = 0; i < from.size(); i++) {
            BlockPos to = landing.offset(rotate(from.get(i).subtract(anchorInPlot), rotation));
            level.setBlock(to, states.get(i).rotate(rotation), notifyNeighbours ? 3 : 2);
            BlockEntity be = level.getBlockEntity(to);
            if (be != null && data.get(i) != null) {
                be.loadWithComponents(data.get(i), level.registryAccess());
            }
        }
        plot.updateBoundingBox();
        SubLevelContainer.getContainer(level).removeSubLevel(sub);
        return from.size();
    }
}
