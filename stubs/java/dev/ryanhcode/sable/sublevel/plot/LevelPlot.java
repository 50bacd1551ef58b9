// Stand-in for Sable's sublevel.plot.LevelPlot: a column area of the same level, far out, holding a sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelPlot {
    public static final int SIZE = 4096;
    private static final BoundingBox3i EMPTY = new BoundingBox3i(0, 0, 0, -1, -1, -1);
    private final Level level;
    private final int originX;
    private final int originZ;
    private BoundingBox3i bounds = EMPTY;

    public LevelPlot(Level level, int originX, int originZ) {
        this.level = level;
        this.originX = originX;
        this.originZ = originZ;
    }

    /** Centre column of the plot, where assembled structures are placed. */
    public BlockPos centre(int y) {
        return new BlockPos(originX + SIZE / 2, y, originZ + SIZE / 2);
    }

    public boolean contains(double x, double z) {
        return x >= originX && x < originX + SIZE && z >= originZ && z < originZ + SIZE;
    }

    /** Inclusive bounds of the blocks set into the plot since the last update, and of those it found; min > max when empty. */
    public BoundingBox3ic getBoundingBox() {
        return bounds;
    }

    /** Grows the bounds to take in a block written into the plot. */
    public void include(BlockPos p) {
        BoundingBox3i b = bounds;
        bounds = b == EMPTY ? new BoundingBox3i(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ())
                : new BoundingBox3i(Math.min(b.minX(), p.getX()), Math.min(b.minY(), p.getY()),
                Math.min(b.minZ(), p.getZ()), Math.max(b.maxX(), p.getX()), Math.max(b.maxY(), p.getY()),
                Math.max(b.maxZ(), p.getZ()));
    }

    /** Rescans the current bounds grown by one block (so blocks placed against the structure count). */
    public void updateBoundingBox() {
        BoundingBox3i b = bounds;
        bounds = EMPTY;
        if (b == EMPTY) {
            return;
        }
        for (int x = b.minX() - 1; x <= b.maxX() + 1; x++) {
            for (int y = b.minY() - 1; y <= b.maxY() + 1; y++) {
                for (int z = b.minZ() - 1; z <= b.maxZ() + 1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (contains(x + 0.5, z + 0.5) && !level.getBlockState(p).isAir()) {
                        include(p);
                    }
                }
            }
        }
    }
}
