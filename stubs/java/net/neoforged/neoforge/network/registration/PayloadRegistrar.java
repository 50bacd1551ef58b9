// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: only what this mod and its stand-ins call.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Stand-in wiring: every client-to-server payload registered, by type; PacketDistributor reads it. */
    public static final Map<CustomPacketPayload.Type<?>, ServerBound<?>> SERVERBOUND = new ConcurrentHashMap<>();

    /**
     * The version string is dropped here, while NeoForge's registrar keeps it for negotiating the
     * payload channel with the other side.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (SERVERBOUND.putIfAbsent(type, new ServerBound<>(codec, handler)) != null) {
            throw new IllegalStateException("payload registered twice: " + type);
        }
        return this;
    }

    public record ServerBound<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
