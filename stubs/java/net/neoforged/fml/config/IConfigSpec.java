// Stand-in for FML's net.neoforged.fml.config.IConfigSpec: only what this mod and its stand-ins call.
package net.neoforged.fml.config;

public interface IConfigSpec {
    /** Stand-in wiring: what the loader does when the config file loads; here every value takes its default. */
    void loadDefaults();
}
