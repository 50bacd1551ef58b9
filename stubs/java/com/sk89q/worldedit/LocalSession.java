// Stand-in for WorldEdit's LocalSession: a cuboid selection of two corners in one world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

public class LocalSession {
    private World world;
    private BlockVector3 pos1;
    private BlockVector3 pos2;

    /** Stand-in wiring, like //pos1: a corner in another world clears the other one. */
    public void selectPrimary(World w, BlockVector3 p) {
        select(w);
        pos1 = p;
    }

    /** Stand-in wiring, like //pos2. */
    public void selectSecondary(World w, BlockVector3 p) {
        select(w);
        pos2 = p;
    }

    private void select(World w) {
        if (w != world) {
            world = w;
            pos1 = pos2 = null;
        }
    }

    public World getSelectionWorld() {
        return world;
    }

    public Region getSelection(World w) throws IncompleteRegionException {
        if (w == null || w != world || pos1 == null || pos2 == null) {
            throw new IncompleteRegionException();
        }
        return new CuboidRegion(world, pos1, pos2);
    }
}
