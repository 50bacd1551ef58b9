package com.brameren.createautoassembly.client.screen;

/**
 * The 10x10 glyphs of the cannon's buttons, in {@link CannonTheme#glyph}'s alphabet: '.' empty,
 * '+' accent, any other character the main colour.
 */
public final class CannonIcons {

    /** Replace mode 0: keep what stands, fill only the empty cell. */
    public static final String[] REPLACE_KEEP = {
            "##########",
            "#........#",
            "#........#",
            "#..++++..#",
            "#..+..+..#",
            "#..+..+..#",
            "#..++++..#",
            "#........#",
            "#........#",
            "##########"
    };

    /** Replace mode 1: solid replaces solid. */
    public static final String[] REPLACE_SOLID = {
            "#####.....",
            "#####.....",
            "#####.....",
            "#####.....",
            "#####..+..",
            ".....+++++",
            ".......+..",
            ".....#####",
            ".....#####",
            ".....#####"
    };

    /** Replace mode 2: anything replaces anything. */
    public static final String[] REPLACE_ANY = {
            "#####.....",
            "#...#.....",
            "#...#.....",
            "#####.....",
            ".......+..",
            ".....+++++",
            ".......+..",
            ".....#####",
            ".....#####",
            ".....#####"
    };

    /** Replace mode 3: replace and clear where the schematic holds air. */
    public static final String[] REPLACE_CLEAR = {
            "+........+",
            ".+......+.",
            "..+....+..",
            "...+..+...",
            "....++....",
            "....++....",
            "...+..+...",
            "..+....+..",
            ".+......+.",
            "+........+"
    };

    /** Skip blocks whose material is missing. */
    public static final String[] SKIP_MISSING = {
            "..........",
            "#...#.....",
            "##..##....",
            "###.###...",
            "#######+++",
            "#######+++",
            "###.###...",
            "##..##....",
            "#...#.....",
            ".........."
    };

    /** Print over block entities. */
    public static final String[] BLOCK_ENTITIES = {
            "##########",
            "#........#",
            "#........#",
            "##########",
            "#...++...#",
            "#...++...#",
            "#........#",
            "#........#",
            "#........#",
            "##########"
    };

    /** Assemble the printed area when done. */
    public static final String[] ASSEMBLE = {
            "....++....",
            "...++++...",
            "..++++++..",
            "....++....",
            "..........",
            "###....###",
            "###....###",
            "##########",
            "##########",
            "##########"
    };

    /** Reset the print. */
    public static final String[] RESET = {
            "...####...",
            "..#....#..",
            ".#......#.",
            "#........#",
            "#........#",
            "#.......+#",
            ".#.....+++",
            "..#.....+.",
            "...####...",
            ".........."
    };

    private CannonIcons() {
    }
}
