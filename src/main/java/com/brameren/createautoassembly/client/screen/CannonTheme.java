package com.brameren.createautoassembly.client.screen;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Colour palette and low-level drawing helpers for the cannon control panel.
 * <p>
 * Everything here draws with {@link GuiGraphics#fill}.
 */
public final class CannonTheme {

    /** Stroke around every panel and button. */
    public static final int OUTLINE = 0xFF202428;

    /** Face of a recessed well; also the dark bevel of a raised panel. */
    public static final int RECESS = 0xFF2A2F34;

    /** Face of a raised panel. */
    public static final int PLATE = 0xFF4A5158;

    /** Light bevel of a recessed well. */
    public static final int LIT = 0xFF677079;

    /** Light top and left bevel of a raised panel. */
    public static final int LIP = 0xFF8C959D;

    /** Dimmed blue. */
    public static final int DIM_BLUE = 0xFF175C75;

    // Accents.

    /** Accent blue: lit indicators and hover corners. */
    public static final int NEON = 0xFF4DD9FF;

    /** Bright core of a lit indicator. */
    public static final int HOT = 0xFFD0F8FF;

    /** Text colour. */
    public static final int TEXT = 0xFFC6CED6;

    /** De-emphasised text. */
    public static final int TEXT_DIM = 0xFF77828C;

    /** Drop shadow. */
    public static final int SHADOW = 0x66000000;

    private CannonTheme() {
    }

    /**
     * Draws a raised beveled panel: outline, face, and a two-toned bevel (brighter on the top and
     * left, darker on the bottom and right). Also used for raised buttons.
     */
    public static void panel(final GuiGraphics g, final int x, final int y, final int width, final int height) {
        // Later fills paint over earlier ones. The outline is a 1px ring around the face, and the
        // bevel strips overwrite the face's edge.
        g.fill(x, y, x + width, y + height, OUTLINE);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, PLATE);

        g.fill(x + 1, y + 1, x + width - 1, y + 2, LIP); // top
        g.fill(x + 1, y + 1, x + 2, y + height - 1, LIP); // left
        // The dark strips are drawn after the light ones, so the top-right and bottom-left bevel
        // pixels end up RECESS.
        g.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, RECESS); // bottom
        g.fill(x + width - 2, y + 1, x + width - 1, y + height - 1, RECESS); // right
    }

    /** Draws a recessed well — a panel pressed into the plate. */
    public static void recess(final GuiGraphics g, final int x, final int y, final int width, final int height) {
        g.fill(x, y, x + width, y + height, OUTLINE);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, RECESS);

        // Bevel inverted relative to a panel: light on the bottom and right.
        g.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, LIT);
        g.fill(x + width - 2, y + 1, x + width - 1, y + height - 1, LIT);
    }

    /**
     * Draws a square key, raised or, when {@code pressed}, sunk into the plate.
     */
    public static void button(
            final GuiGraphics g, final int x, final int y, final int size, final boolean pressed, final boolean hovered) {
        // Both styles use the same x, y and size, so pressing a key changes only its shading,
        // never its position.
        if (pressed) {
            recess(g, x, y, size, size);
        } else {
            panel(g, x, y, size, size);
        }

        if (hovered) {
            // Hovered keys get neon corner brackets.
            corners(g, x, y, size, size, NEON);
        }
    }

    /** Draws an indicator LED bar: neon when lit, dark when off. */
    public static void indicator(final GuiGraphics g, final int x, final int y, final int width, final boolean lit) {
        // The bar is always 3px tall: a 1px outline around a single 1px-high light row.
        g.fill(x, y, x + width, y + 3, OUTLINE);
        g.fill(x + 1, y + 1, x + width - 1, y + 2, lit ? NEON : 0xFF14181C);

        // A lit LED glows, so give it a brighter core.
        if (lit) {
            // The core is 2px wide and placed by integer division. With width 10 it covers
            // x+4..x+5; with width 9 it covers x+3..x+4, half a pixel left of centre.
            g.fill(x + width / 2 - 1, y + 1, x + width / 2 + 1, y + 2, HOT);
        }
    }

    /**
     * Draws a small multi-colour glyph from a mask.
     * <p>
     * {@code '.'} is an empty pixel, {@code '+'} the accent, and any other character
     * {@code mainColour}.
     */
    public static void glyph(
            final GuiGraphics g,
            final int x,
            final int y,
            final String[] mask,
            final int mainColour,
            final int accent) {
        // Rows may differ in length. Each character maps to one pixel at (x+column, y+row), so an
        // empty mask draws nothing.
        for (int row = 0; row < mask.length; row++) {
            final String line = mask[row];

            for (int column = 0; column < line.length(); column++) {
                final char pixel = line.charAt(column);
                if (pixel == '.') {
                    continue;
                }

                g.fill(x + column, y + row, x + column + 1, y + row + 1, pixel == '+' ? accent : mainColour);
            }
        }
    }

    /** Draws the four 2x2 corner brackets of a rectangle — used to frame the hovered key. */
    public static void corners(
            final GuiGraphics g, final int x, final int y, final int width, final int height, final int colour) {
        // Each corner is an L of a 2px horizontal and a 2px vertical stroke sharing the corner
        // pixel. With x=0 and width=10, the top-right L covers x 8..9 on the top row and x 9 on
        // rows 0..1.
        g.fill(x, y, x + 2, y + 1, colour);
        g.fill(x, y, x + 1, y + 2, colour);
        g.fill(x + width - 2, y, x + width, y + 1, colour);
        g.fill(x + width - 1, y, x + width, y + 2, colour);
        g.fill(x, y + height - 1, x + 2, y + height, colour);
        g.fill(x, y + height - 2, x + 1, y + height, colour);
        g.fill(x + width - 2, y + height - 1, x + width, y + height, colour);
        g.fill(x + width - 1, y + height - 2, x + width, y + height, colour);
    }
}
