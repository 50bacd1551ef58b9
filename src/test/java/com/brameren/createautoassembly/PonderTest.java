/*
 * Runs each of the mod's two Ponder storyboards through PonderIndex and checks the recorded scene.
 * Each storyboard must be registered once under its own id with that id as its schematic, must
 * finish, and must have its title and texts resolved from the language file rather than left as
 * raw keys. Every text that points somewhere must point onto the plate, with x and z from 0 to 5.
 * The step log is checked so that each text step is followed by a step with a larger number.
 */
package com.brameren.createautoassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class PonderTest extends ModTest {
    /** Client setup registers both storyboards; each runs to its end with its title and texts from the language and on the plate, each closed before the next step. */
    @Test
    void storyboardsRegisteredAndRun() {
        for (String path : List.of("assembly_area", "automatic_physics_assembler")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CreateAutoAssembly.MOD_ID, path);
            List<PonderIndex.StoryBoardEntry> boards = PonderIndex.getStoryBoards().get(id);
            assertEquals(1, boards.size(), path);
            assertEquals(id, boards.get(0).schematic());
            SceneBuilder scene = PonderIndex.run(boards.get(0));
            assertTrue(scene.finished, path);
            assertEquals(path, scene.id);
            // A title or text that still starts with the mod's ponder key prefix would mean the
            // translation was not found.
            assertFalse(scene.title.startsWith(CreateAutoAssembly.MOD_ID + ".ponder"), scene.title);
            assertFalse(scene.texts.isEmpty());
            scene.texts.forEach(t -> assertFalse(t.text.startsWith(CreateAutoAssembly.MOD_ID + ".ponder"), t.text));
            scene.texts.stream().filter(t -> t.pointAt != null).forEach(t -> assertTrue(
                    t.pointAt.x >= 0 && t.pointAt.x <= 5 && t.pointAt.z >= 0 && t.pointAt.z <= 5, path));
            // After each step starting with "text ", the number that follows the next step's
            // five-character prefix must exceed the number in the text step's second word; a text
            // step in last place is not checked.
            for (int i = 0; i < scene.steps.size() - 1; i++) {
                if (scene.steps.get(i).startsWith("text ")) {
                    assertTrue(Integer.parseInt(scene.steps.get(i + 1).substring(5))
                            > Integer.parseInt(scene.steps.get(i).split(" ")[1]), scene.steps.get(i));
                }
            }
        }
        // Spot-checks exact English strings; texts index 3 is the fourth text in the scene.
        SceneBuilder area = PonderIndex.run(PonderIndex.getStoryBoards()
                .get(ResourceLocation.fromNamespaceAndPath(CreateAutoAssembly.MOD_ID, "assembly_area")).get(0));
        assertEquals("Marking Areas with the Assembly Area", area.title);
        assertEquals("Sneak and right-click to discard every marked area", area.texts.get(3).text);
    }
}
