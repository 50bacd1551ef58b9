package com.brameren.createautoassembly.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.brameren.createautoassembly.client.ponder.ModPonderPlugin;
import com.brameren.createautoassembly.client.screen.PhysicsSchematicannonScreen;
import com.brameren.createautoassembly.network.AltSelectPayload;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.registry.ModMenus;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/** Joins the client side: renderers, the cannon's screen, Ponder and the selection modifier key. */
@EventBusSubscriber(modid = "createautoassembly", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModClientEvents {
    /** Held to set an Assembly Area corner in free space; the server learns its state through AltSelectPayload. */
    public static final KeyMapping SELECT_MODIFIER = new KeyMapping("key.createautoassembly.select_modifier",
            InputConstants.KEY_LALT, "key.categories.createautoassembly");

    private static boolean sentHeld;

    private ModClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.PHYSICS_LOCK.get(), PhysicsLockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.AUTOMATIC_PHYSICS_ASSEMBLER.get(), MachineRenderers.Assembler::new);
        event.registerBlockEntityRenderer(ModBlockEntities.AUTOMATIC_PHYSICS_DISASSEMBLER.get(), MachineRenderers.Disassembler::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PHYSICS_SCHEMATICANNON.get(), MachineRenderers.Schematicannon::new);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.PHYSICS_SCHEMATICANNON.get(), PhysicsSchematicannonScreen::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(SELECT_MODIFIER);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        ModPonderPlugin.registerIfPresent();
        // The key state is read every client tick, a game-bus event, so it is listened to there.
        NeoForge.EVENT_BUS.addListener(ModClientEvents::syncModifierKey);
    }

    /** Sends the modifier key's held state to the server whenever it changes. */
    private static void syncModifierKey(ClientTickEvent.Post event) {
        // Out of a world the server forgets the key (AltState drops it on logout), so start again from released.
        if (Minecraft.getInstance().player == null) {
            sentHeld = false;
            return;
        }
        boolean held = SELECT_MODIFIER.isDown();
        if (held == sentHeld) return;
        sentHeld = held;
        PacketDistributor.sendToServer(new AltSelectPayload(held));
    }
}
