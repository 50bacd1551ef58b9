// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping: name, default key, category and a held flag.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
