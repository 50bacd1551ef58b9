// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: only what this mod and its stand-ins call.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player who sent the payload. */
    Player player();
}
