// Stand-in for Sable's entry class: only its HELPER lookups.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.joml.Vector3d;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {
        public SubLevel getContaining(BlockEntity be) {
            return be.getLevel() == null ? null : getContaining(be.getLevel(), be.getBlockPos());
        }

        /** The sub-level whose plot columns hold this position, else null. */
        public SubLevel getContaining(Level level, BlockPos pos) {
            for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
                if (sub.getPlot().contains(pos.getX() + 0.5, pos.getZ() + 0.5)) {
                    return sub;
                }
            }
            return null;
        }

        /** Sub-levels whose world-space bounds (plot bounds carried through the pose) meet the box. */
        public List<SubLevel> getAllIntersecting(Level level, BoundingBox3dc box) {
            List<SubLevel> found = new ArrayList<>();
            for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
                BoundingBox3ic b = sub.getPlot().getBoundingBox();
                if (b.minX() > b.maxX()) {
                    continue;
                }
                Vector3d min = new Vector3d(Double.MAX_VALUE), max = new Vector3d(-Double.MAX_VALUE), c = new Vector3d();
                for (int i = 0; i < 8; i++) {
                    sub.logicalPose().transformPosition(new Vector3d((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                            (i & 2) == 0 ? b.minY() : b.maxY() + 1, (i & 4) == 0 ? b.minZ() : b.maxZ() + 1), c);
                    min.min(c);
                    max.max(c);
                }
                if (box.intersects(new BoundingBox3d(min.x, min.y, min.z, max.x, max.y, max.z))) {
                    found.add(sub);
                }
            }
            return found;
        }
    }
}
