// Stand-in for FML's net.neoforged.fml.config.ModConfig: only what this mod and its stand-ins call.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        SERVER
    }
}
