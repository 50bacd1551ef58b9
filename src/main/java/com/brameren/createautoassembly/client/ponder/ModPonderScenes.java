/*
 * Builds the two guide scenes the plugin registers. One shows how areas are marked; the other
 * shows the assembler's insert, remove, power, charge and cancel steps. Each scene sets up a 5x5
 * base plate and reveals block selections. It then alternates overlay text or control hints with
 * idle pauses counted in ticks, and ends with markAsFinished. Only the redstone block is placed
 * with setBlock; the charging and physics stages are described in text and outlines, not changed
 * in the world.
 */
package com.brameren.createautoassembly.client.ponder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Static holder for scene builder methods; the private constructor prevents instances.
 */
public final class ModPonderScenes {

    private ModPonderScenes() {
    }

    // ---------------------------------------------------------------------------------------------
    // Assembly Area
    // ---------------------------------------------------------------------------------------------

    public static void assemblyArea(final SceneBuilder scene, final SceneBuildingUtil util) {
        // The id repeats the storyboard name passed at registration.
        scene.title("assembly_area", "Marking Areas with the Assembly Area");
        // Offset (0, 0) with size 5 gives a plate covering x and z from 0 to 4; scene blocks sit
        // at y=1 above it.
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // A small structure to be marked.
        Selection structure = util.select().fromTo(1, 1, 1, 2, 1, 2);
        // Reveals the 2x2 patch from (1,1,1) to (2,1,2), which stays visible and is outlined
        // later.
        scene.world().showSection(structure, Direction.DOWN);
        scene.idle(20);

        // Each text lasts 10 ticks less than the idle that follows, e.g. 80 shown then 90 idle, so
        // one message clears before the next appears.
        scene.overlay().showText(80)
                .text("Right-click any block to set the first corner of an area")
                .placeNearTarget()
                .pointAt(util.vector().topOf(1, 1, 1))
                .colored(PonderPalette.BLUE)
                .attachKeyFrame();
        scene.idle(90);

        // The hint at the opposite corner lasts 40 ticks but only 20 pass before the next text, so
        // the two overlap briefly.
        scene.overlay().showControls(util.vector().topOf(2, 1, 2), Pointing.DOWN, 40).rightClick();
        scene.idle(20);

        scene.overlay().showText(90)
                .text("Right-click a second block to complete the area")
                .placeNearTarget()
                .pointAt(util.vector().topOf(2, 1, 2))
                .colored(PonderPalette.GREEN)
                .attachKeyFrame();
        scene.idle(100);

        // Outlines the same selection revealed at the start, showing the whole patch as one area.
        scene.overlay().showOutlineWithText(structure, 90)
                .text("Areas that touch or overlap are assembled together as one structure")
                .placeNearTarget()
                .colored(PonderPalette.WHITE)
                .attachKeyFrame();
        scene.idle(100);

        scene.overlay().showText(90)
                .text("Sneak and right-click to discard every marked area")
                .placeNearTarget()
                .pointAt(util.vector().topOf(2, 1, 2))
                .colored(PonderPalette.RED)
                .attachKeyFrame();
        scene.idle(100);

        scene.markAsFinished();
    }

    // ---------------------------------------------------------------------------------------------
    // Automatic Physics Assembler
    // ---------------------------------------------------------------------------------------------

    public static void assembler(final SceneBuilder scene, final SceneBuildingUtil util) {
        scene.title("automatic_physics_assembler", "Assembling with the Automatic Physics Assembler");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // The machine sits at the x=0 edge. The structure at x 2 to 3 leaves column x=1 empty
        // between them, and (0,1,1) beside the machine later takes the redstone block.
        BlockPos assemblerPos = new BlockPos(0, 1, 2);
        Selection machine = util.select().position(assemblerPos);
        Selection structure = util.select().fromTo(2, 1, 1, 3, 1, 2);

        // The machine appears 15 ticks before the structure.
        scene.world().showSection(machine, Direction.DOWN);
        scene.idle(15);
        scene.world().showSection(structure, Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(90)
                .text("Right-click the Assembler with an Assembly Area to insert it")
                .placeNearTarget()
                .pointAt(util.vector().topOf(assemblerPos))
                .colored(PonderPalette.BLUE)
                .attachKeyFrame();
        scene.idle(100);

        // This hint gets 30 ticks of idle, so it clears before the next text starts, unlike the
        // shorter gap in the area scene.
        scene.overlay().showControls(util.vector().topOf(assemblerPos), Pointing.DOWN, 40).rightClick();
        scene.idle(30);

        // Without attachKeyFrame this hint adds no timeline jump point and plays as part of the
        // insertion step.
        scene.overlay().showText(80)
                .text("Right-click with an empty hand to take the Assembly Area back")
                .placeNearTarget()
                .pointAt(util.vector().topOf(assemblerPos))
                .colored(PonderPalette.WHITE);
        scene.idle(90);

        // Power the machine with a redstone block.
        scene.world().setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK.defaultBlockState(), false);
        // setBlock alone leaves the new block outside every section shown so far, so it gets its
        // own showSection.
        scene.world().showSection(util.select().position(0, 1, 1), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(90)
                .text("A redstone signal begins the assembly sequence")
                .placeNearTarget()
                .pointAt(util.vector().centerOf(0, 1, 1))
                .colored(PonderPalette.RED)
                .attachKeyFrame();
        scene.idle(100);

        // Only an outline is drawn; the blocks themselves stay unchanged while the text describes
        // the holographic stage.
        scene.overlay().showOutlineWithText(structure, 100)
                .text("The marked blocks turn holographic while the machine charges")
                .placeNearTarget()
                .colored(PonderPalette.FAST)
                .attachKeyFrame();
        scene.idle(110);

        // Points at (3,1,2), the structure corner farthest from the machine.
        scene.overlay().showText(100)
                .text("Once charged, the blocks become a moving physics structure")
                .placeNearTarget()
                .pointAt(util.vector().topOf(3, 1, 2))
                .colored(PonderPalette.GREEN)
                .attachKeyFrame();
        scene.idle(110);

        // Also has no keyframe, so it plays as the tail of the physics step.
        scene.overlay().showText(90)
                .text("Cutting the signal while charging cancels the assembly")
                .placeNearTarget()
                .pointAt(util.vector().centerOf(0, 1, 1))
                .colored(PonderPalette.RED);
        scene.idle(100);

        scene.markAsFinished();
    }

    /**
     * Returns the centre of a block's top face: (0,1,2) gives (0.5, 2.0, 2.5).
     */
    private static Vec3 above(final BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
    }
}
