// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer: its levels, commands and console.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;

/** Concrete here: one overworld, made with the server; nothing is ticked by it (the host ticks the levels). */
public class MinecraftServer implements CommandSource {
    private final String levelName;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();

    public MinecraftServer(String levelName) {
        this.levelName = levelName;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public WorldData getWorldData() {
        return () -> levelName;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: operator level 4, at the overworld's origin. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", this, null);
    }

    /** Console output. */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
