/*
 * Sends the cannon GUI's complete settings from client to server in one packet: the replace mode
 * plus the skip-missing, replace-block-entities and assemble-when-done toggles. handle passes
 * them, in that order, to applySettings on the cannon behind the sender's open schematicannon
 * menu.
 */
package com.brameren.createautoassembly.network;

import com.brameren.createautoassembly.menu.PhysicsSchematicannonMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Pushes the cannon GUI's full set of settings from the client to the server in one
 * packet: the replace mode and three toggles. */
public record CannonSettingsPayload(int replaceMode, boolean skipMissing,
                                    boolean replaceBlockEntities, boolean assembleWhenDone)
        implements CustomPacketPayload {
    public static final Type<CannonSettingsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("createautoassembly", "cannon_settings"));

    /**
     * Entry order here defines the wire format: a VarInt replace mode followed by three booleans,
     * decoded in the same order into the record constructor. Reordering entries changes the format
     * for both sides.
     */
    public static final StreamCodec<FriendlyByteBuf, CannonSettingsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CannonSettingsPayload::replaceMode,
                    ByteBufCodecs.BOOL, CannonSettingsPayload::skipMissing,
                    ByteBufCodecs.BOOL, CannonSettingsPayload::replaceBlockEntities,
                    ByteBufCodecs.BOOL, CannonSettingsPayload::assembleWhenDone,
                    CannonSettingsPayload::new);

    @Override
    public Type<CannonSettingsPayload> type() {
        return TYPE;
    }

    public static void handle(CannonSettingsPayload payload, IPayloadContext context) {
        // The cannon is found through the sender's open menu; if that is not a schematicannon
        // menu, the settings are discarded. replaceMode is forwarded as received, with no range
        // check in this method.
        if (context.player().containerMenu instanceof PhysicsSchematicannonMenu menu) {
            menu.cannon().applySettings(payload.replaceMode(), payload.skipMissing(),
                    payload.replaceBlockEntities(), payload.assembleWhenDone());
        }
    }
}
