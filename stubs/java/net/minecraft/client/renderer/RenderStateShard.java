// Stand-in for Minecraft 1.21.1's RenderStateShard: named state pieces, nothing applied to a GPU.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public class RenderStateShard {
    protected final String name;

    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = shard("rendertype_lines_shader");
    protected static final RenderStateShard POSITION_COLOR_SHADER = shard("position_color_shader");
    protected static final RenderStateShard RENDERTYPE_TRANSLUCENT_SHADER = shard("rendertype_translucent_shader");
    protected static final RenderStateShard BLOCK_SHEET_MIPPED = shard("block_sheet_mipped");
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = shard("view_offset_z_layering");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = shard("translucent_transparency");
    protected static final RenderStateShard ITEM_ENTITY_TARGET = shard("item_entity_target");
    protected static final RenderStateShard COLOR_DEPTH_WRITE = shard("color_depth_write");
    protected static final RenderStateShard COLOR_WRITE = shard("color_write");
    protected static final RenderStateShard NO_CULL = shard("no_cull");
    protected static final RenderStateShard LIGHTMAP = shard("lightmap");
    protected static final RenderStateShard NO_OVERLAY = shard("no_overlay");

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        // The setup and clear actions are ignored here, while the game's shard stores them and
        // runs them when the state is applied or cleared.
        this.name = name;
    }

    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, () -> { }, () -> { });
    }

    @Override
    public String toString() {
        return name;
    }

    protected static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            // The width is ignored, while the game's shard sets the line width when applied.
            super("line_width", () -> { }, () -> { });
        }
    }
}
