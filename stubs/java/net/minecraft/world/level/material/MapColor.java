// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.MapColor: only what this mod and its stand-ins call.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor DIRT = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor FIRE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor COLOR_GREEN = new MapColor();

    private MapColor() {
    }
}
