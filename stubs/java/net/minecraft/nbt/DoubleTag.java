// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(TAG_DOUBLE, value);
    }

    /**
     * Each call makes a new tag, while the game reuses one shared tag for 0.0.
     */
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
}
