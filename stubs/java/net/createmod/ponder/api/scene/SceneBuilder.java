// Stand-in for Ponder's SceneBuilder: records a storyboard's calls (engine scenes are not loaded) so its steps can be inspected;
// titles and texts are shown from the language, as Ponder does.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Ponder's scene builder, whose calls schedule instructions that play over a scene's ticks,
 * this stub plays nothing: each call only appends a line to steps, idle only adds to ticks, and
 * setBlock only records into blocks.
 */
public class SceneBuilder {
    /** Every call in order, e.g. "idle 10", "text 80 BLUE key: Right-click ...". */
    public final List<String> steps = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    /** Blocks the scene placed with world().setBlock. */
    public final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    public String id;
    public String title;
    public int ticks;
    public boolean finished;
    private final World world = new World();
    private final Overlay overlay = new Overlay();
    private final String namespace;
    private int textsWritten;

    public SceneBuilder(String namespace) {
        this.namespace = namespace;
    }

    /** The text under <namespace>.ponder.<scene id>.<key>, or the key itself when missing; the storyboard's English is unused. */
    private String lang(String key) {
        return Language.getInstance().getOrDefault(namespace + ".ponder." + id + "." + key);
    }

    public void title(String sceneId, String title) {
        this.id = sceneId;
        this.title = lang("header");
        steps.add("title " + sceneId + ": " + this.title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        steps.add("basePlate " + xOffset + " " + zOffset + " " + size);
    }

    public void showBasePlate() {
        steps.add("showBasePlate");
    }

    public void idle(int ticks) {
        this.ticks += ticks;
        steps.add("idle " + ticks);
    }

    public void markAsFinished() {
        finished = true;
        steps.add("finished");
    }

    public World world() {
        return world;
    }

    public Overlay overlay() {
        return overlay;
    }

    public class World {
        public void showSection(Selection selection, Direction fadeInDirection) {
            steps.add("showSection " + selection + " " + fadeInDirection);
        }

        public void setBlock(BlockPos pos, BlockState state, boolean particles) {
            blocks.put(pos, state);
            steps.add("setBlock " + pos + " " + state);
        }
    }

    public class Overlay {
        public Text showText(int duration) {
            return add(new Text(duration, null));
        }

        public Text showOutlineWithText(Selection selection, int duration) {
            return add(new Text(duration, selection));
        }

        public Controls showControls(Vec3 pos, Pointing pointing, int duration) {
            Controls controls = new Controls();
            steps.add("controls " + pos + " " + pointing + " " + duration);
            return controls;
        }

        private Text add(Text text) {
            texts.add(text);
            steps.add("text");
            text.step = steps.size() - 1;
            return text;
        }
    }

    public class Controls {
        public Controls rightClick() {
            // rightClick edits whatever step was recorded last, so it only labels the controls
            // when called straight after showControls with no other step between, unlike Ponder's,
            // which sets the icon on its own element.
            steps.set(steps.size() - 1, steps.get(steps.size() - 1) + " rightClick");
            return this;
        }
    }

    /** A text box; its step in {@link #steps} is rewritten as the builder calls arrive. */
    public class Text {
        public final int duration;
        public final Selection outline;
        public String text;
        public Vec3 pointAt;
        public PonderPalette color = PonderPalette.WHITE;
        public boolean keyFrame;
        private int step;

        Text(int duration, Selection outline) {
            this.duration = duration;
            this.outline = outline;
        }

        public Text text(String text) {
            this.text = lang("text_" + ++textsWritten);
            return update();
        }

        /**
         * Here placeNearTarget only rewrites the step; the placement Ponder applies to the text
         * box is ignored.
         */
        public Text placeNearTarget() {
            return update();
        }

        public Text pointAt(Vec3 pos) {
            pointAt = pos;
            return update();
        }

        public Text colored(PonderPalette color) {
            this.color = color;
            return update();
        }

        public Text attachKeyFrame() {
            keyFrame = true;
            return update();
        }

        private Text update() {
            steps.set(step, "text " + duration + " " + color + (keyFrame ? " key" : "")
                    + (outline != null ? " outline " + outline : "") + (pointAt != null ? " at " + pointAt : "") + ": " + text);
            return this;
        }
    }
}
