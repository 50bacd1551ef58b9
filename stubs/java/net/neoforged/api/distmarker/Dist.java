// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist: only what this mod and its stand-ins call.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
