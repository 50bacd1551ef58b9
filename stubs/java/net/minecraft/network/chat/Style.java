// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Style: the formats applied to a component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(List.of());
    private final List<ChatFormatting> formats;

    private Style(List<ChatFormatting> formats) {
        this.formats = formats;
    }

    /**
     * Only appends, while in the game a new color replaces the old.
     */
    public Style applyFormat(ChatFormatting format) {
        List<ChatFormatting> out = new ArrayList<>(formats);
        out.add(format);
        return new Style(out);
    }
}
