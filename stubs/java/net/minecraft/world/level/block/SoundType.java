// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SoundType: only what this mod and its stand-ins call.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType();
    public static final SoundType GRAVEL = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType NETHERITE_BLOCK = new SoundType();
    public static final SoundType COPPER = new SoundType();
    public static final SoundType LANTERN = new SoundType();
}
