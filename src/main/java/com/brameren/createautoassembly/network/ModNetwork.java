/*
 * Registers the three client-to-server payloads during the mod-bus payload registration event.
 * Each payload's TYPE and STREAM_CODEC are paired with its handle method, so incoming packets are
 * decoded and dispatched to it.
 */
package com.brameren.createautoassembly.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers CAA's client→server custom payloads. */
@EventBusSubscriber(modid = "createautoassembly", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {
    private ModNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // All three payloads share the version string "1", which NeoForge compares between client
        // and server when it negotiates the channel.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(AltSelectPayload.TYPE, AltSelectPayload.STREAM_CODEC,
                AltSelectPayload::handle);
        registrar.playToServer(CannonSettingsPayload.TYPE, CannonSettingsPayload.STREAM_CODEC,
                CannonSettingsPayload::handle);
        registrar.playToServer(CannonActionPayload.TYPE, CannonActionPayload.STREAM_CODEC,
                CannonActionPayload::handle);
    }
}
