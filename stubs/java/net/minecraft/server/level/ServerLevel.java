// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel: only what this mod and its stand-ins call.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Stand-in record: particles are dropped, only counted. */
    public int particleCount;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    /** Returns how many players the particles went to: none here. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particleCount += count;
        return 0;
    }
}
