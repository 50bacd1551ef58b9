// Stand-in for Ponder's PonderIndex: keeps plugins and their storyboards (registered when the plugin is added) and runs one on a recording SceneBuilder.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    public record StoryBoardEntry(ResourceLocation component, ResourceLocation schematic, PonderStoryBoard board) {
    }

    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<StoryBoardEntry>> STORYBOARDS = new LinkedHashMap<>();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
        plugin.registerScenes(new Helper<>(plugin.getModId(), Function.identity()));
    }

    /** Storyboards by the key (usually an item id) they were registered under, in registration order. */
    public static Map<ResourceLocation, List<StoryBoardEntry>> getStoryBoards() {
        return STORYBOARDS;
    }

    /** Runs a storyboard to its end and returns the recorded scene. */
    public static SceneBuilder run(StoryBoardEntry entry) {
        SceneBuilder scene = new SceneBuilder(entry.schematic().getNamespace());
        entry.board().program(scene, new SceneBuildingUtil());
        return scene;
    }

    private record Helper<T>(String modId, Function<T, ResourceLocation> keys) implements PonderSceneRegistrationHelper<T> {
        @Override
        public <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyFunction) {
            return new Helper<>(modId, keyFunction.andThen(keys));
        }

        @Override
        public void addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard) {
            ResourceLocation key = keys.apply(component);
            STORYBOARDS.computeIfAbsent(key, k -> new ArrayList<>())
                    .add(new StoryBoardEntry(key, ResourceLocation.fromNamespaceAndPath(modId, schematicPath), storyBoard));
        }
    }
}
