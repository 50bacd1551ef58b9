// Stand-in for FML's net.neoforged.fml.event.IModBusEvent: only what this mod and its stand-ins call.
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus. */
public interface IModBusEvent {
}
