/*
 * Registers two storyboard scenes for the in-game guide, each keyed by a ResourceLocation in the
 * createautoassembly namespace and built by a ModPonderScenes method. registerIfPresent hands an
 * instance to PonderIndex and turns any failure into a logged error.
 */
package com.brameren.createautoassembly.client.ponder;

import com.mojang.logging.LogUtils;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Registers the mod's Ponder scenes so they show up in the Create-style in-game guide.
 */
public class ModPonderPlugin implements PonderPlugin {

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public String getModId() {
        return "createautoassembly";
    }

    @Override
    public void registerScenes(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // The key function is identity because the keys given below are already ResourceLocations.
        final PonderSceneRegistrationHelper<ResourceLocation> scenes = helper.withKeyFunction(rl -> rl);

        scenes.addStoryBoard(ResourceLocation.fromNamespaceAndPath("createautoassembly", "assembly_area"),
                "assembly_area", ModPonderScenes::assemblyArea);
        scenes.addStoryBoard(ResourceLocation.fromNamespaceAndPath("createautoassembly", "automatic_physics_assembler"),
                "automatic_physics_assembler", ModPonderScenes::assembler);
    }

    /** Registers the plugin with Ponder; logs the error if that fails. */
    public static void registerIfPresent() {
        // Catches Throwable rather than Exception, so errors such as NoClassDefFoundError are
        // logged here instead of propagating to the caller.
        try {
            PonderIndex.addPlugin(new ModPonderPlugin());
            LOGGER.debug("Registered Ponder scenes for {}", "createautoassembly");
        } catch (Throwable error) {
            LOGGER.error("Could not register Ponder scenes; the in-game guide will be unavailable", error);
        }
    }
}
