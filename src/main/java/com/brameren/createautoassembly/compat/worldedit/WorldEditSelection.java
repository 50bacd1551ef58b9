package com.brameren.createautoassembly.compat.worldedit;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a player's WorldEdit selection.
 *
 * <p>This class names no WorldEdit type. Every WorldEdit call goes through
 * {@link WorldEditBridge}, which is only reached after {@link #isAvailable}
 * has confirmed that WorldEdit is loaded.</p>
 */
public final class WorldEditSelection {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorldEditSelection.class);

    private static final String MOD_ID = "worldedit";

    /**
     * Set by the first failure in of() and never cleared, so only that first failure is ever
     * logged.
     */
    private static boolean warned;

    private WorldEditSelection() {}

    public static boolean isAvailable() {
        // A null ModList reads as "not loaded" instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    /**
     * The player's current WorldEdit selection, or {@code null} when WorldEdit
     * is not loaded or the selection could not be read.
     *
     * <p>The first failure is logged once; later failures stay silent.</p>
     */
    public static BoundingBox of(String playerName) {
        // This check has to come before any WorldEditBridge reference, so the bridge and the
        // WorldEdit types it names are never touched when WorldEdit is absent.
        if (!isAvailable()) return null;
        try {
            return WorldEditBridge.selectionOf(playerName);
        } catch (Throwable error) {
            if (!warned) {
                warned = true;
                LOGGER.warn("Could not read a WorldEdit selection. This mod is built against"
                        + " WorldEdit 7.3 and the installed version may differ; the coordinate forms"
                        + " of the command are unaffected.", error);
            }
            return null;
        }
    }

    /**
     * Names of the worlds the player's selection belongs to, or empty when
     * WorldEdit is not loaded or reading the selection failed.
     *
     * <p>A {@link BoundingBox} carries no dimension, so this is how the caller
     * learns where the selection is.</p>
     */
    public static Set<String> worldNamesOf(String playerName) {
        if (!isAvailable()) return Set.of();
        try {
            return WorldEditBridge.selectionWorldNames(playerName);
        } catch (Throwable error) {
            return Set.of();
        }
    }

    /** The box's two diagonal corners. */
    public static BlockPos[] corners(BoundingBox box) {
        // There is no isAvailable() check here, so call this only when WorldEdit is loaded, for
        // example with a non-null box from of().
        return WorldEditBridge.cornersOf(box);
    }
}
