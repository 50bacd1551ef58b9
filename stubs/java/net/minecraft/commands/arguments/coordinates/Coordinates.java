// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.coordinates.Coordinates: parsed, maybe relative.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

@FunctionalInterface
public interface Coordinates {
    BlockPos getBlockPos(CommandSourceStack source);
}
