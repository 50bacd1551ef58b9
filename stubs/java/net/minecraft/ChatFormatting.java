// Stand-in for Minecraft 1.21.1's net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY,
    GRAY,
    GREEN,
    AQUA,
    RED,
    GOLD,
    YELLOW,
    WHITE
}
