// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvents: only the sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = event("block.amethyst_block.break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = event("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_PLACE = event("block.amethyst_block.place");
    public static final SoundEvent ANVIL_LAND = event("block.anvil.land");
    public static final SoundEvent BEACON_ACTIVATE = event("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = event("block.beacon.ambient");
    public static final SoundEvent BEACON_DEACTIVATE = event("block.beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = event("block.beacon.power_select");
    public static final SoundEvent DISPENSER_FAIL = event("block.dispenser.fail");
    public static final SoundEvent IRON_DOOR_CLOSE = event("block.iron_door.close");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = event("block.iron_trapdoor.close");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = event("block.iron_trapdoor.open");
    public static final SoundEvent NETHERITE_BLOCK_BREAK = event("block.netherite_block.break");
    public static final SoundEvent NETHERITE_BLOCK_HIT = event("block.netherite_block.hit");
    public static final SoundEvent NETHERITE_BLOCK_PLACE = event("block.netherite_block.place");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = holder("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_DIDGERIDOO = holder("block.note_block.didgeridoo");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = holder("block.note_block.pling");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent event(String id) { return new SoundEvent(ResourceLocation.withDefaultNamespace(id)); }

    private static Holder.Reference<SoundEvent> holder(String id) {
        SoundEvent sound = event(id);
        // The holder is built directly and never registered, unlike the game, where SoundEvents
        // registers each sound in the sound event registry and hands back that registered holder.
        return new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("sound_event")), sound.location()), sound);
    }
}
