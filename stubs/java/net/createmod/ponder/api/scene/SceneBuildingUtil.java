// Stand-in for Ponder's SceneBuildingUtil: selection and vector helpers for storyboards.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    private final Select select = new Select();
    private final Vectors vector = new Vectors();

    public Select select() {
        return select;
    }

    public Vectors vector() {
        return vector;
    }

    public static class Select {
        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
            return new Selection(new BlockPos(Math.min(x, x2), Math.min(y, y2), Math.min(z, z2)),
                    new BlockPos(Math.max(x, x2), Math.max(y, y2), Math.max(z, z2)));
        }

        public Selection position(int x, int y, int z) {
            return position(new BlockPos(x, y, z));
        }

        public Selection position(BlockPos pos) {
            return new Selection(pos, pos);
        }
    }

    public static class Vectors {
        public Vec3 centerOf(int x, int y, int z) {
            return new Vec3(x + 0.5, y + 0.5, z + 0.5);
        }

        public Vec3 topOf(int x, int y, int z) {
            return new Vec3(x + 0.5, y + 1, z + 0.5);
        }

        public Vec3 topOf(BlockPos pos) {
            return topOf(pos.getX(), pos.getY(), pos.getZ());
        }
    }
}
