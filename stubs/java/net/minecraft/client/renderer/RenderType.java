// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.RenderType: a named, described type, nothing drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is ignored and no vertex format, mode or buffer size is kept, while
        // the game builds a composite render type from all of them.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
            () -> { }, () -> { });
    }

    public static final class CompositeState {
        private CompositeState() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Each shard is discarded, while the game's builder stores it in the composite state.
             */
            private Builder add(RenderStateShard shard) {
                return this;
            }

            public Builder setShaderState(RenderStateShard s) {
                return add(s);
            }

            public Builder setTextureState(RenderStateShard s) {
                return add(s);
            }

            public Builder setTransparencyState(RenderStateShard s) {
                return add(s);
            }

            public Builder setLightmapState(RenderStateShard s) {
                return add(s);
            }

            public Builder setOverlayState(RenderStateShard s) {
                return add(s);
            }

            public Builder setLineState(RenderStateShard s) {
                return add(s);
            }

            public Builder setLayeringState(RenderStateShard s) {
                return add(s);
            }

            public Builder setOutputState(RenderStateShard s) {
                return add(s);
            }

            public Builder setWriteMaskState(RenderStateShard s) {
                return add(s);
            }

            public Builder setCullState(RenderStateShard s) {
                return add(s);
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
