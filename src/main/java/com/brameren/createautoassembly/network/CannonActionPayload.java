/*
 * Sends a one-shot GUI action code from client to server. Clients build the packet with reset(),
 * and handle acts only on RESET, calling requestReset on the cannon behind the sender's open
 * schematicannon menu. Any other code, or any other open menu, does nothing.
 */
package com.brameren.createautoassembly.network;

import com.brameren.createautoassembly.menu.PhysicsSchematicannonMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** One-shot cannon actions clicked in the GUI. Currently only {@link #RESET},
 * which asks the open cannon to reset. */
public record CannonActionPayload(int action) implements CustomPacketPayload {
    public static final int RESET = 0;

    public static final Type<CannonActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("createautoassembly", "cannon_action"));

    /**
     * The action travels as a VarInt, so a small code such as RESET (0) takes one byte.
     */
    public static final StreamCodec<FriendlyByteBuf, CannonActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CannonActionPayload::action,
                    CannonActionPayload::new);

    public static CannonActionPayload reset() {
        return new CannonActionPayload(RESET);
    }

    @Override
    public Type<CannonActionPayload> type() {
        return TYPE;
    }

    public static void handle(CannonActionPayload payload, IPayloadContext context) {
        // Codes other than RESET are dropped silently rather than rejected.
        if (payload.action() != RESET) {
            return;
        }
        // The target cannon comes from the menu the sender has open, not from the packet, so a
        // packet sent with no schematicannon menu open has no effect.
        if (context.player().containerMenu instanceof PhysicsSchematicannonMenu menu) {
            menu.cannon().requestReset();
        }
    }
}
