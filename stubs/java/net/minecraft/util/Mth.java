// Stand-in for Minecraft 1.21.1's net.minecraft.util.Mth.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float start, float end) { return start + t * (end - start); }

    public static float square(float v) { return v * v; }

    public static double square(double v) { return v * v; }

    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        return f >= 180.0F ? f - 360.0F : f < -180.0F ? f + 360.0F : f;
    }

    /**
     * This is the exact Math.atan2, whereas the game's Mth.atan2 uses a table-based approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
}
