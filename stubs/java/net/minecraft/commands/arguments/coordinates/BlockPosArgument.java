// Stand-in for Minecraft 1.21.1's BlockPosArgument: three ints, each may be ~ or ~<offset> from the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw new CommandSyntaxException(() -> "Incomplete (expected 3 coordinates)",
                            reader.getString(), reader.getCursor());
                }
                reader.skip();
            }
            // Only ~ is recognised; the game also accepts ^ local coordinates, which fail here as
            // a bad integer.
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) {
                reader.skip();
                value[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
            } else {
                value[i] = reader.readInt();
            }
        }
        return source -> {
            Vec3 origin = source.getPosition();
            return BlockPos.containing(
                    relative[0] ? origin.x + value[0] : value[0],
                    relative[1] ? origin.y + value[1] : value[1],
                    relative[2] ? origin.z + value[2] : value[2]);
        };
    }
}
