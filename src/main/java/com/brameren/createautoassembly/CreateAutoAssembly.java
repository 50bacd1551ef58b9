package com.brameren.createautoassembly;

import com.brameren.createautoassembly.compat.display.ModDisplaySources;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.registry.ModBlocks;
import com.brameren.createautoassembly.registry.ModCreativeTabs;
import com.brameren.createautoassembly.registry.ModDataComponents;
import com.brameren.createautoassembly.registry.ModItems;
import com.brameren.createautoassembly.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Mod entry point. Registers the config and all content on the mod event bus.
 */
@Mod(CreateAutoAssembly.MOD_ID)
public class CreateAutoAssembly {
    /** Mod id / registry namespace. */
    public static final String MOD_ID = "createautoassembly";

    /**
     * NeoForge passes the mod event bus and container here; all content below is registered on the
     * mod bus, not the game bus.
     */
    public CreateAutoAssembly(IEventBus modEventBus, ModContainer modContainer) {
        // Server config.
        modContainer.registerConfig(ModConfig.Type.SERVER, com.brameren.createautoassembly.config.ModConfig.SPEC);

        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModMenus.register(modEventBus);
        // Display source registry; binding to blocks happens during common setup, below.
        ModDisplaySources.register(modEventBus);

        // Common setup work (binding display sources to blocks).
        modEventBus.addListener(CreateAutoAssembly::commonSetup);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the binding on the main thread after the parallel setup phase, so it
        // can read the registered blocks and display sources.
        event.enqueueWork(ModDisplaySources::bindToBlocks);
    }
}
