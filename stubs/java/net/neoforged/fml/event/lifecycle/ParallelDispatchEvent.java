// Stand-in for FML's net.neoforged.fml.event.lifecycle.ParallelDispatchEvent: only what this mod and its stand-ins call.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> queued = new ArrayList<>();
    private final CompletableFuture<Void> done = new CompletableFuture<>();

    /** Queues the work; it runs when the host calls {@link #runEnqueuedWork()} after the event. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        queued.add(work);
        return done;
    }

    /** Stand-in wiring: the host runs the queued work, in order, once the event has been posted. */
    public void runEnqueuedWork() {
        try {
            queued.forEach(Runnable::run);
            done.complete(null);
        } catch (RuntimeException e) {
            done.completeExceptionally(e);
            throw e;
        } finally {
            queued.clear();
        }
    }
}
