// Stand-in for Ponder's PonderPalette: the colours of scene texts and outlines used here.
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE, RED, GREEN, BLUE, FAST
}
