// Stand-in for Minecraft 1.21.1's net.minecraft.util.StringRepresentable: a value with a saved name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
