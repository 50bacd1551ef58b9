// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler: only what this mod and its stand-ins call.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
