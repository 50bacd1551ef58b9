// Stand-in for Sable's api.sublevel.SubLevelContainer: the sub-levels of one level and their plots.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.level.Level;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private final Level level;
    private final List<SubLevel> subLevels = new ArrayList<>();
    private final PhysicsSystem physics = new PhysicsSystem();
    private int plotsAllocated;

    private SubLevelContainer(Level level) {
        this.level = level;
        // A block set into a plot's columns becomes part of that sub-level, so its bounds take it in.
        level.blockListeners.add((pos, state) -> {
            SubLevel sub = state.isAir() ? null : Sable.HELPER.getContaining(level, pos);
            if (sub != null) {
                sub.getPlot().include(pos);
            }
        });
    }

    public static synchronized SubLevelContainer getContainer(Level level) {
        return CONTAINERS.computeIfAbsent(level, SubLevelContainer::new);
    }

    /** A new sub-level on a fresh plot at x = 20,000,000 + n * 4096. */
    public ServerSubLevel allocateSubLevel() {
        ServerSubLevel sub = new ServerSubLevel(
                new LevelPlot(level, 20_000_000 + plotsAllocated++ * LevelPlot.SIZE, 20_000_000));
        subLevels.add(sub);
        return sub;
    }

    public List<SubLevel> getAllSubLevels() {
        return List.copyOf(subLevels);
    }

    public void removeSubLevel(SubLevel sub) {
        subLevels.remove(sub);
        sub.markRemoved();
    }

    public PhysicsSystem physicsSystem() {
        return physics;
    }

    public static class PhysicsSystem {
        private final PhysicsPipeline pipeline = new PhysicsPipeline();

        public PhysicsPipeline getPipeline() {
            return pipeline;
        }
    }
}
