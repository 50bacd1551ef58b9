// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics: fills paint an image; text and tooltips are recorded.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

/**
 * Unlike Minecraft's GuiGraphics, nothing reaches the screen: fill blends into an in-memory image
 * through the pose, and strings and tooltips are only recorded.
 */
public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int colour) {
    }

    public record Tooltip(List<String> lines, int x, int y) {
    }

    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    /** Stand-in wiring: every string drawn, at screen coordinates. */
    public final List<DrawnText> texts = new ArrayList<>();
    /** Stand-in wiring: every tooltip requested. */
    public final List<Tooltip> tooltips = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public PoseStack pose() {
        return pose;
    }

    private Vector3f at(int x, int y) {
        return pose.last().pose().transformPosition(new Vector3f(x, y, 0));
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        Vector3f a = at(x1, y1);
        Vector3f b = at(x2, y2);
        int minX = Math.max(0, Math.round(Math.min(a.x, b.x)));
        int maxX = Math.min(image.getWidth(), Math.round(Math.max(a.x, b.x)));
        int minY = Math.max(0, Math.round(Math.min(a.y, b.y)));
        int maxY = Math.min(image.getHeight(), Math.round(Math.max(a.y, b.y)));
        float alpha = (colour >>> 24) / 255f;
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), colour, alpha));
            }
        }
    }

    private static int blend(int dst, int src, float alpha) {
        float dstAlpha = (dst >>> 24) / 255f;
        int outAlpha = Math.round((alpha + dstAlpha * (1 - alpha)) * 255);
        int out = outAlpha << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = Math.round(((src >> shift) & 0xFF) * alpha + ((dst >> shift) & 0xFF) * (1 - alpha));
            out |= channel << shift;
        }
        return out;
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        Vector3f p = at(x, y);
        texts.add(new DrawnText(text, Math.round(p.x), Math.round(p.y), colour));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return drawString(font, Font.text(text), x, y, colour, shadow);
    }

    /**
     * The tooltip is recorded at the raw x and y, not through the pose; Minecraft shifts tooltips
     * off the cursor and keeps them on screen.
     */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltips.add(new Tooltip(lines.stream().map(Font::text).toList(), x, y));
    }
}
