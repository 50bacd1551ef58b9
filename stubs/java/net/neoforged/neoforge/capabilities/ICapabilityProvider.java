// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider: only what this mod and its stand-ins call.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
