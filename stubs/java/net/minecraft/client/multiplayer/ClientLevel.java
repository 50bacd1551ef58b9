// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel: only what this mod and its stand-ins call.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
