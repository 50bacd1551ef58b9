// Stand-in for FML's net.neoforged.fml.ModList: only what this mod and its stand-ins call.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private volatile Set<String> loaded = Set.of();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in wiring: the host sets the ids of the loaded mods. */
    public static void setLoadedMods(Set<String> modIds) {
        INSTANCE.loaded = Set.copyOf(modIds);
    }
}
