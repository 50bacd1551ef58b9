// Stand-in for Catnip's LangBuilder: translatable text in a namespace, styled, added as goggle lines.
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LangBuilder {
    private final String namespace;
    private MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    public LangBuilder translate(String key, Object... args) {
        component = Component.translatable(namespace + "." + key, args);
        return this;
    }

    public LangBuilder style(ChatFormatting format) {
        component = component.withStyle(format);
        return this;
    }

    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    // Goggle lines are indented by 4 spaces plus the given indent, as on the goggles overlay.
    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal(" ".repeat(4 + indents)).append(component));
    }
}
