/*
 * Runs the disassemble command from the server console and as players, checking its replies and
 * the sub-levels it takes apart over later ticks. Console replies are captured from standard
 * output, and player replies are read from the last chat message. WorldEdit selections are set
 * directly on the player's session, and structures come from DisassemblerTest's helpers.
 */
package com.brameren.createautoassembly;

import static com.brameren.createautoassembly.DisassemblerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CommandsTest extends ModTest {
    private static final String CMD = "createautoassembly disassemble ";

    /**
     * Console output goes to System.out, so it is swapped for a buffer during the command and
     * restored in finally, even if the command throws.
     */
    private static String console(String args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), CMD + args);
        } finally {
            System.setOut(out);
        }
        return buf.toString().strip();
    }

    /**
     * Runs the command as the player and returns the last message that player received.
     */
    private static String run(ServerPlayer player, String args) {
        host.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), CMD + args);
        return lastMessage(player);
    }

    /**
     * Selects 3500, 64, 10 to 3505, 66, 10 in the named world. This covers the structures at x
     * 3500 and 3503 but not the one at 3508.
     */
    private static void select(LocalSession session, String world) {
        World w = new World(world);
        session.selectPrimary(w, BlockVector3.at(3500, 64, 10));
        session.selectSecondary(w, BlockVector3.at(3505, 66, 10));
    }

    /** The console's `at` glides a sub-level back over the following ticks; `all` only counts, and misses, repeats, `selection` and non-operators are refused. */
    @Test
    void consoleDisassemblesAt() {
        BlockPos a = new BlockPos(3400, 64, 10), p;
        ServerSubLevel sub = structure(a, a.offset(1, 0, 0));
        // The `at` target is the plot coordinate of a inside the new sub-level.
        p = plot(sub, a);
        String at = "at " + p.getX() + " " + p.getY() + " " + p.getZ();
        // A player without operator level does not see the command at all.
        assertTrue(run(player("t3guest", a), at).startsWith("Unknown or incomplete command"));
        // Counts every sub-level in a box spanning 3e7 each way horizontally and 1e4 vertically;
        // `all` without confirm must report the same figure.
        int all = Sable.HELPER.getAllIntersecting(level, new BoundingBox3d(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7)).size();
        assertEquals(all + " physics structure(s) would be disassembled; add 'confirm' to go ahead", console("all"));
        assertEquals("No physics structure in that area", console("area 3900 64 150 3910 70 160"));
        assertEquals("Only a player can use their WorldEdit selection", console("selection"));
        assertEquals("Disassembling 1 physics structure(s)", console(at));
        // A second `at` on a structure that is already gliding is refused.
        assertEquals("Already disassembling the physics structure(s)", console(at));
        // The glide takes more than 20 ticks and ends within 50, after which the stone stands at
        // its world position again.
        tick(20);
        assertFalse(sub.isRemoved());
        tick(30);
        assertTrue(sub.isRemoved());
        assertEquals(Blocks.STONE, at(a.offset(1, 0, 0)));
    }

    /** An operator's WorldEdit selection glides the sub-levels inside it; no selection, another world and `at` on nothing are refused. */
    @Test
    void operatorDisassemblesSelection() {
        BlockPos a = new BlockPos(3500, 64, 10), b = a.offset(3, 0, 0);
        ServerSubLevel[] subs = {structure(a), structure(b, b.offset(0, 1, 0)), structure(a.offset(8, 0, 0))};
        ServerPlayer op = player("t3op", a);
        // Permission level 2 makes this player an operator for the command.
        op.permissionLevel = 2;
        assertEquals("You have no complete WorldEdit selection", run(op, "selection"));
        assertEquals("No physics structure at 3500, 70, 190", run(op, "at 3500 70 190"));
        LocalSession session = WorldEdit.getInstance().getSessionManager().getOrCreate("t3op");
        // A selection in another world is refused by name. In the overworld, both structures
        // inside the selection are disassembled and the third is left alone.
        select(session, "the_nether");
        assertEquals("Your selection is in another world (the_nether)", run(op, "selection"));
        select(session, "overworld");
        assertEquals("Disassembling 2 physics structure(s)", run(op, "selection"));
        tick(50);
        assertTrue(subs[0].isRemoved() && subs[1].isRemoved());
        assertFalse(subs[2].isRemoved());
        assertEquals(Blocks.STONE, at(b.offset(0, 1, 0)));
    }
}
