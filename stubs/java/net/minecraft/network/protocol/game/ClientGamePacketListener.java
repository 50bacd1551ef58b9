// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientGamePacketListener: a type marker.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
