/*
 * Starts a gliding disassembly of physics sub-levels, which can be chosen by one block position, a
 * box between two corners, the player's WorldEdit selection, or the whole level. Each path gathers
 * sub-levels through SubLevels and hands each one, with an anchor position, to
 * GlidingDisassembly.begin. The per-level post-tick handler then advances those disassemblies on
 * every server tick. The selection path feeds into disassembleArea, and the area and whole-level
 * paths both end in start, which counts how many bodies actually began. Each command returns the
 * number of bodies started, or 0 on failure or on an unconfirmed whole-level request.
 */
package com.brameren.createautoassembly.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.brameren.createautoassembly.compat.worldedit.WorldEditSelection;
import com.brameren.createautoassembly.sable.GlidingDisassembly;
import com.brameren.createautoassembly.sable.SubLevels;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Registers {@code /createautoassembly} and {@code //disassemble}, and runs the gliding animation. */
@EventBusSubscriber(modid = "createautoassembly")
public final class ModCommands {

    /** A box spanning the whole world, so it intersects every sub-level. */
    private static final BoundingBox3d EVERYTHING =
            new BoundingBox3d(-3.0e7, -10000.0, -3.0e7, 3.0e7, 10000.0, 3.0e7);

    private ModCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The permission level 2 requirement sits on the root literal, so every subcommand under
        // it needs it too.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("createautoassembly")
                        .requires(source -> source.hasPermission(2));

        // "all" on its own only reports how many bodies it would affect, and "all confirm" starts
        // them. The "selection" branch is only offered while WorldEditSelection.isAvailable()
        // holds for the checking source.
        root.then(Commands.literal("disassemble")
                .then(Commands.literal("at")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> disassembleAt(c.getSource(), BlockPosArgument.getBlockPos(c, "pos")))))
                .then(Commands.literal("area")
                        .then(Commands.argument("from", BlockPosArgument.blockPos())
                                .then(Commands.argument("to", BlockPosArgument.blockPos())
                                        .executes(c -> disassembleArea(c.getSource(),
                                                BlockPosArgument.getBlockPos(c, "from"),
                                                BlockPosArgument.getBlockPos(c, "to"))))))
                .then(Commands.literal("selection").requires(source -> WorldEditSelection.isAvailable())
                        .executes(c -> disassembleSelection(c.getSource())))
                .then(Commands.literal("all")
                        .executes(c -> disassembleAll(c.getSource(), false))
                        .then(Commands.literal("confirm")
                                .executes(c -> disassembleAll(c.getSource(), true)))));

        event.getDispatcher().register(root);

        // Short form for the WorldEdit selection: //disassemble.
        if (WorldEditSelection.isAvailable()) {
            // The literal already carries one slash, so with the chat's own leading slash the
            // player types //disassemble. It is registered only if WorldEdit is available when
            // commands are registered, and it repeats the level-2 permission check itself because
            // it sits outside the root.
            event.getDispatcher().register(
                    Commands.literal("/disassemble").requires(source -> source.hasPermission(2))
                            .executes(c -> disassembleSelection(c.getSource())));
        }
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        // Client-side level ticks also fire this event; only server levels advance the animations.
        if (event.getLevel() instanceof ServerLevel level) {
            GlidingDisassembly.tick(level);
        }
    }

    private static int disassembleAt(CommandSourceStack source, BlockPos pos) {
        ServerLevel level = source.getLevel();
        // A null result means no sub-level covers the given block.
        SubLevel subLevel = SubLevels.containing(level, pos);
        if (subLevel == null) {
            source.sendFailure(Component.translatable("commands.createautoassembly.none_at",
                    pos.getX(), pos.getY(), pos.getZ()));
            return 0;
        }

        // The single-position form anchors the glide at the block the player named. A false return
        // from begin is reported with the "already" message.
        if (!GlidingDisassembly.begin(level, subLevel, pos)) {
            source.sendFailure(Component.translatable("commands.createautoassembly.already"));
            return 0;
        }

        // The literal 1 is the started-count argument of the shared message, and true lets the
        // success message also be sent to other operators.
        source.sendSuccess(() -> Component.translatable("commands.createautoassembly.started", 1)
                .withStyle(ChatFormatting.AQUA), true);
        return 1;
    }

    private static int disassembleArea(CommandSourceStack source, BlockPos from, BlockPos to) {
        ServerLevel level = source.getLevel();
        // Block boxes are inclusive; extend the far edges by one so the last block row counts.
        BoundingBox area = BoundingBox.fromCorners(from, to);
        // For example, from (0,64,0) and to (2,64,2) give the box 0..3 on x and z and 64..65 on y,
        // which covers the 3×1×3 block cuboid.
        List<SubLevel> bodies = SubLevels.allIntersecting(level, new BoundingBox3d(
                area.minX(), area.minY(), area.minZ(),
                area.maxX() + 1.0, area.maxY() + 1.0, area.maxZ() + 1.0));
        if (bodies.isEmpty()) {
            source.sendFailure(Component.translatable("commands.createautoassembly.none_in_area"));
            return 0;
        }
        return start(source, level, bodies, "commands.createautoassembly.none_in_area");
    }

    private static int disassembleSelection(CommandSourceStack source) {
        // There is no player when the command comes from the console or a command block, and the
        // WorldEdit lookup needs one.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("commands.createautoassembly.needs_player"));
            return 0;
        }
        String name = player.getGameProfile().getName();
        // The selection is looked up by the player's profile name, and a null result means that
        // player has none.
        BoundingBox selection = WorldEditSelection.of(name);
        if (selection == null) {
            source.sendFailure(Component.translatable("commands.createautoassembly.no_selection"));
            return 0;
        }
        // Reject a selection made in another world; with no known world names it passes.
        Set<String> selectionWorlds = WorldEditSelection.worldNamesOf(name);
        // For example, a source in minecraft:overworld on a save named "world" yields
        // {"minecraft:overworld", "overworld", "world"}, so a selection whose world set is
        // {"world"} overlaps it and passes.
        if (!selectionWorlds.isEmpty() && Collections.disjoint(selectionWorlds, namesOf(source))) {
            source.sendFailure(Component.translatable("commands.createautoassembly.wrong_world",
                    String.join(", ", selectionWorlds)));
            return 0;
        }
        // The two corners go through disassembleArea, where BoundingBox.fromCorners accepts them
        // in either order.
        BlockPos[] corners = WorldEditSelection.corners(selection);
        return disassembleArea(source, corners[0], corners[1]);
    }

    /**
     * The lowercased names the source's world can go by: the dimension id, its path,
     * and the server's level name.
     */
    private static Set<String> namesOf(CommandSourceStack source) {
        // Each name is lowercased with Locale.ROOT so the result does not depend on the server's
        // default locale.
        ResourceLocation id = source.getLevel().dimension().location();
        Set<String> names = new HashSet<>();
        names.add(id.toString().toLowerCase(Locale.ROOT));
        names.add(id.getPath().toLowerCase(Locale.ROOT));
        MinecraftServer server = source.getServer();
        // The level name is added only when the source has a server.
        if (server != null) {
            names.add(server.getWorldData().getLevelName().toLowerCase(Locale.ROOT));
        }
        return names;
    }

    private static int disassembleAll(CommandSourceStack source, boolean confirmed) {
        ServerLevel level = source.getLevel();
        // The EVERYTHING box makes this query return every sub-level in the source's level.
        List<SubLevel> bodies = SubLevels.allIntersecting(level, EVERYTHING);
        if (bodies.isEmpty()) {
            source.sendFailure(Component.translatable("commands.createautoassembly.none_in_level"));
            return 0;
        }
        // Without confirm nothing starts: the yellow prompt shows the count, false keeps it from
        // being sent to other operators, and the command result is 0.
        if (!confirmed) {
            source.sendSuccess(
                    () -> Component.translatable("commands.createautoassembly.confirm", bodies.size())
                            .withStyle(ChatFormatting.YELLOW),
                    false);
            return 0;
        }
        return start(source, level, bodies, "commands.createautoassembly.none_in_level");
    }

    private static int start(CommandSourceStack source, ServerLevel level, List<SubLevel> bodies,
                             String emptyKey) {
        int started = 0;
        for (SubLevel subLevel : bodies) {
            // Sub-levels with no plot get a null anchor and are skipped without counting.
            BlockPos anchor = anchorFor(subLevel);
            if (anchor != null && GlidingDisassembly.begin(level, subLevel, anchor)) {
                started++;
            }
        }

        // Zero means begin refused every body that had an anchor, or none had one.
        if (started == 0) {
            source.sendFailure(Component.translatable("commands.createautoassembly.already"));
            return 0;
        }

        // The lambda needs an effectively final copy of the counter.
        int count = started;
        source.sendSuccess(() -> Component.translatable("commands.createautoassembly.started", count)
                .withStyle(ChatFormatting.AQUA), true);
        return started;
    }

    /** What to aim a sub-level's blocks at: its plot's minimum corner. */
    private static BlockPos anchorFor(SubLevel subLevel) {
        // A sub-level without a plot has no anchor, so this returns null.
        LevelPlot plot = subLevel.getPlot();
        if (plot == null) {
            return null;
        }
        BoundingBox3ic bounds = plot.getBoundingBox();
        return new BlockPos(bounds.minX(), bounds.minY(), bounds.minZ());
    }
}
