// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.WorldData: only what this mod and its stand-ins call.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
