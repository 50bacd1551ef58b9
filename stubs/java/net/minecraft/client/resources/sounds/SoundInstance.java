// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SoundInstance: only what is read.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
