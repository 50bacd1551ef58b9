package com.brameren.createautoassembly.compat.worldedit;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The one class that names WorldEdit types. {@link WorldEditSelection} reaches it only after
 * confirming that WorldEdit is loaded.
 */
final class WorldEditBridge {

    private WorldEditBridge() {}

    /** The player's selection as a box, or null without a session or a complete selection. */
    static BoundingBox selectionOf(String playerName) {
        LocalSession session = WorldEdit.getInstance().getSessionManager().findByName(playerName);
        World world = session == null ? null : session.getSelectionWorld();
        if (world == null) return null;
        try {
            Region region = session.getSelection(world);
            return BoundingBox.fromCorners(toBlockPos(region.getMinimumPoint()), toBlockPos(region.getMaximumPoint()));
        } catch (IncompleteRegionException incomplete) {
            return null;
        }
    }

    /** The lower-cased name WorldEdit gives the selection's world; empty without one. */
    static Set<String> selectionWorldNames(String playerName) {
        LocalSession session = WorldEdit.getInstance().getSessionManager().findByName(playerName);
        World world = session == null ? null : session.getSelectionWorld();
        return world == null ? Set.of() : Set.of(world.getName().toLowerCase(Locale.ROOT));
    }

    static BlockPos[] cornersOf(BoundingBox box) {
        return new BlockPos[] {
                new BlockPos(box.minX(), box.minY(), box.minZ()),
                new BlockPos(box.maxX(), box.maxY(), box.maxZ())
        };
    }

    private static BlockPos toBlockPos(BlockVector3 vector) {
        return new BlockPos(vector.x(), vector.y(), vector.z());
    }
}
