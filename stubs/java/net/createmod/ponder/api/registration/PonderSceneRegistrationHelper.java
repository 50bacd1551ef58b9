// Stand-in for Ponder's PonderSceneRegistrationHelper: registers storyboards under keys.
package net.createmod.ponder.api.registration;

import java.util.function.Function;

import net.createmod.ponder.api.scene.PonderStoryBoard;

public interface PonderSceneRegistrationHelper<T> {
    <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyFunction);

    void addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard);
}
