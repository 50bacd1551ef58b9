// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.Message;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    Supplier<String> getContents();

    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(getContents().get());
        getSiblings().forEach(s -> b.append(s.getString()));
        return b.toString();
    }

    /**
     * Always gives forward order, while the game reorders right-to-left text through Language.
     */
    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString(), getStyle()); }

    static MutableComponent literal(String text) { return new MutableComponent(() -> text); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
