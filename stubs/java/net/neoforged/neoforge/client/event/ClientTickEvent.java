// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent: only what this mod and its stand-ins call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Game bus. */
public abstract class ClientTickEvent extends Event {
    /** Posted after each client tick. */
    public static class Post extends ClientTickEvent {
    }
}
