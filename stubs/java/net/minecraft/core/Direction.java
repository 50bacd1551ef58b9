// Stand-in for Minecraft 1.21.1's net.minecraft.core.Direction.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(1, 0, -1, 0, 270),
    UP(0, 0, 1, 0, 270),
    NORTH(3, 0, 0, -1, 180),
    SOUTH(2, 0, 0, 1, 0),
    WEST(5, -1, 0, 0, 90),
    EAST(4, 1, 0, 0, 270);

    private final int opposite;
    private final int x;
    private final int y;
    private final int z;
    private final int yRot;

    Direction(int opposite, int x, int y, int z, int yRot) {
        this.opposite = opposite;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public Direction getOpposite() { return values()[opposite]; }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    /** Yaw in degrees: south 0, west 90, north 180, east 270 (up/down 270, as in the game). */
    public float toYRot() { return yRot; }

    public static Direction fromYRot(double yRot) {
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String getSerializedName() { return getName(); }
}
