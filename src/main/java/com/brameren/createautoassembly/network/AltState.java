/*
 * Keeps a server-side set of UUIDs for players whose modifier key is held. AltSelectPayload.handle
 * feeds it through set, other code reads it through isHeld, and the logout listener drops the
 * entry so a player who disconnects with the key down does not stay marked.
 */
package com.brameren.createautoassembly.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Tracks which players are currently holding CAA's item-selection modifier key. */
@EventBusSubscriber(modid = "createautoassembly")
public final class AltState {
    /**
     * Holds UUIDs rather than Player objects, so the set keeps no entity alive; a UUID that is
     * absent means the key is not held.
     */
    private static final Set<UUID> HOLDING = ConcurrentHashMap.newKeySet();

    private AltState() {
    }

    public static void set(Player player, boolean held) {
        if (held) {
            HOLDING.add(player.getUUID());
        } else {
            HOLDING.remove(player.getUUID());
        }
    }

    public static boolean isHeld(Player player) {
        return HOLDING.contains(player.getUUID());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        HOLDING.remove(event.getEntity().getUUID());
    }
}
