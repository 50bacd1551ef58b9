// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft: the client singleton with level, player, font, sounds.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public Player player;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    private Minecraft() {
    }

    /**
     * The instance is created on the first call here; in Minecraft, the game's startup sets it.
     */
    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
