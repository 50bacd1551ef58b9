/*
 * Carries one boolean from client to server saying whether the player holds the item-selection
 * modifier key. ModNetwork registers TYPE, STREAM_CODEC and handle together, and handle stores the
 * flag in AltState, keyed by the sending player, for server code to read later.
 */
package com.brameren.createautoassembly.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Syncs the held state of CAA's item-selection modifier key to the server. */
public record AltSelectPayload(boolean altHeld) implements CustomPacketPayload {
    public static final Type<AltSelectPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("createautoassembly", "alt_state"));

    /**
     * The codec has a single boolean field, so each packet body is one byte that decodes straight
     * into the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, AltSelectPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, AltSelectPayload::altHeld,
                    AltSelectPayload::new);

    @Override
    public Type<AltSelectPayload> type() {
        return TYPE;
    }

    public static void handle(AltSelectPayload payload, IPayloadContext context) {
        AltState.set(context.player(), payload.altHeld());
    }
}
