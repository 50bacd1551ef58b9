/*
 * Checks that a powered Physics Lock also stops the Simulated mod's own physics assembler, both
 * when disassembling a sub-level and when assembling a contraption. The disassembly case builds a
 * locked sub-level with DisassemblerTest helpers and calls an assembler block entity directly. The
 * assembly case calls SimAssemblyContraption.assemble once inside the lock's field and once just
 * outside it. Both cases expect the same refusal text.
 */
package com.brameren.createautoassembly;

import static com.brameren.createautoassembly.DisassemblerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brameren.createautoassembly.registry.ModBlocks;
import com.simibubi.create.content.contraptions.AssemblyException;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.physics_assembler.PhysicsAssemblerBlockEntity;
import dev.simulated_team.simulated.util.assembly.SimAssemblyContraption;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

class MixinTest extends ModTest {
    /**
     * Both hooks must give exactly this text, which is compared verbatim.
     */
    private static final String LOCKED = "A Physics Lock holds these blocks in place";

    /** Simulated's physics assembler refuses to disassemble a sub-level holding a powered lock, and disassembles it once unpowered. */
    @Test
    void lockStopsSimulatedDisassembly() {
        BlockPos a = new BlockPos(3200, 64, 10);
        ServerSubLevel sub = locked(a);
        // Built by hand at the plot position that plot gives for a and then given the level, so
        // disassemble can run without placing a real assembler block.
        PhysicsAssemblerBlockEntity assembler = new PhysicsAssemblerBlockEntity(null, plot(sub, a), Blocks.STONE.defaultBlockState());
        assembler.setLevel(level);
        // A returned message means the disassembly was refused.
        assertEquals(LOCKED, assembler.disassemble(sub).getString());
        set(plot(sub, a.offset(1, 1, 0)), Blocks.AIR);
        // Clearing that plot block unpowers the lock, so disassembly now returns null, the
        // sub-level is removed, and the lock lands back in the world one block above a.
        assertNull(assembler.disassemble(sub));
        assertTrue(sub.isRemoved());
        assertEquals(ModBlocks.PHYSICS_LOCK.get(), at(a.offset(0, 1, 0)));
    }

    /** Simulated's own assembly fails with the lock's reason inside a powered lock's field and succeeds outside it. */
    @Test
    void lockStopsSimulatedAssembly() throws AssemblyException {
        BlockPos lock = new BlockPos(3250, 64, 10), in = lock.offset(2, 0, 0), out = lock.offset(3, 0, 0);
        set(lock, ModBlocks.PHYSICS_LOCK.get());
        // Wire at power 3 gives a field of radius 3 - 1 = 2, so in, two blocks east, is inside it
        // and out, three blocks east, is just outside.
        place(lock.offset(-1, 0, 0), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 3));
        set(in, Blocks.STONE);
        set(out, Blocks.STONE);
        SimAssemblyContraption contraption = new SimAssemblyContraption();
        try {
            contraption.assemble(level, in, List.of(in));
            fail();
        } catch (AssemblyException e) {
            assertEquals(LOCKED, e.getMessage());
        }
        // Outside the field assembly returns a contraption and takes the block out of the world,
        // leaving air, while the refused block stays stone.
        assertNotNull(contraption.assemble(level, out, List.of(out)));
        assertEquals(Blocks.STONE, at(in));
        assertEquals(Blocks.AIR, at(out));
    }
}
