// Stand-in for FML's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: only what this mod and its stand-ins call.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
