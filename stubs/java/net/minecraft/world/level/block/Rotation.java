// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Rotation: only what this mod and its stand-ins call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /** Turns a horizontal direction clockwise (seen from above) by this rotation; up and down stay. */
    public Direction rotate(Direction direction) {
        for (int i = 0; i < 4; i++) {
            if (HORIZONTAL[i] == direction) {
                return HORIZONTAL[(i + ordinal()) % 4];
            }
        }
        return direction;
    }
}
