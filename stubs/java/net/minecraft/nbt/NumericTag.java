// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NumericTag: the shared base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte getId() { return id; }

    public int getAsInt() { return value.intValue(); }

    public byte getAsByte() { return value.byteValue(); }

    public double getAsDouble() { return value.doubleValue(); }

    @Override
    public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * Gives a bare number, while the game's SNBT adds a type suffix, as in 1b or 2.5d.
     */
    @Override
    public String toString() { return value.toString(); }
}
