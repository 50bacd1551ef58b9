// Stand-in for Sable's sublevel.SubLevel: a body whose blocks live in a plot and whose pose places them in the world.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;

public abstract class SubLevel {
    private final UUID id = UUID.randomUUID();
    private final LevelPlot plot;
    private final Pose3d pose = new Pose3d();
    private String name;
    private boolean removed;

    protected SubLevel(LevelPlot plot) {
        this.plot = plot;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Stand-in wiring: called by the container when the sub-level is taken out. */
    public void markRemoved() {
        removed = true;
    }

    public Pose3d logicalPose() {
        return pose;
    }
}
