// Stand-in for WorldEdit's regions.CuboidRegion: the box spanned by two corners.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

public class CuboidRegion implements Region {
    private final BlockVector3 a;
    private final BlockVector3 b;

    /**
     * The world argument is dropped here, while WorldEdit's region keeps it for getWorld.
     */
    public CuboidRegion(World world, BlockVector3 a, BlockVector3 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public BlockVector3 getMinimumPoint() {
        return BlockVector3.at(Math.min(a.x(), b.x()), Math.min(a.y(), b.y()), Math.min(a.z(), b.z()));
    }

    @Override
    public BlockVector3 getMaximumPoint() {
        return BlockVector3.at(Math.max(a.x(), b.x()), Math.max(a.y(), b.y()), Math.max(a.z(), b.z()));
    }
}
