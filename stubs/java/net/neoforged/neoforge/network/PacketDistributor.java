// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: only what this mod and its stand-ins call.
package net.neoforged.neoforge.network;

import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * No connection here: a payload is encoded with its registered codec, decoded again and handed to
 * its handler at once, as sent by the server player the host names through {@link #setServerPlayer}.
 */
public final class PacketDistributor {
    private static volatile Supplier<? extends Player> serverPlayer = () -> null;

    private PacketDistributor() {
    }

    /** Stand-in wiring: who the server sees as the sender of client payloads. */
    public static void setServerPlayer(Supplier<? extends Player> player) {
        serverPlayer = player;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.ServerBound<?> entry = PayloadRegistrar.SERVERBOUND.get(payload.type());
        if (entry == null) {
            throw new IllegalStateException("payload not registered to the server: " + payload.type());
        }
        Player player = serverPlayer.get();
        if (player == null) {
            throw new IllegalStateException("no server player to receive " + payload.type());
        }
        deliver(entry, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(
            PayloadRegistrar.ServerBound<T> entry, CustomPacketPayload payload, Player player) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        entry.codec().encode(buf, (T) payload);
        T received = entry.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type());
        }
        entry.handler().handle(received, () -> player);
    }
}
