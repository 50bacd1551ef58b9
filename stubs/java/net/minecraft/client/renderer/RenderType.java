// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.RenderType: a named, described type, nothing drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    /** Stand-in wiring: the composite state it was created with (null when built by the constructor). */
    public CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
            () -> { }, () -> { });
        type.state = state;
        return type;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public static final class CompositeState {
        /** Stand-in wiring: the shards set, in order. */
        public final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard shard) {
                shards.add(shard);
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
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
