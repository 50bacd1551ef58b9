/*
 * Builds five render types once, at class load, through the create factory inherited from
 * RenderType; the class extends RenderType so it can reach that factory and the protected shard
 * constants such as TRANSLUCENT_TRANSPARENCY. The two line types differ only in line width (14
 * against 6), and the two translucent quad types write colour without depth and are the only ones
 * that sort on upload. ACCENT_FACES sets no transparency or cull state, so it keeps the builder
 * defaults, and it is the buffer the physics lock renderer fills with its solid trim boxes.
 */
package com.brameren.createautoassembly.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/** Holder for the mod's custom render types: thick translucent lines, translucent
 * position-colour faces, a translucent block-atlas glow and opaque position-colour accents. */
public final class ModRenderTypes extends RenderType {

    /**
     * The subclass must declare a constructor that matches RenderType's, but the fields use the
     * static factory rather than this constructor, and its private access means no code outside
     * the class can call it.
     */
    private ModRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
            Runnable setup, Runnable clear) {
        // Java requires the superclass constructor call to come first, so it cannot be skipped
        // even though the next line always throws.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
        // Any path that reaches this constructor, such as reflection, fails here before a usable
        // instance escapes.
        throw new UnsupportedOperationException("holder class only");
    }

    /** Translucent line type, width 14, view-offset layered, no culling. */
    public static final RenderType SWEEP_LINES = create(
            "createautoassembly:sweep_lines",
            DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(14.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false));

    /** Translucent line type, width 6, view-offset layered, no culling. */
    public static final RenderType HOLOGRAM_LINES = create(
            "createautoassembly:hologram_lines",
            DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(6.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false));

    /** Two-sided translucent faces, position-colour only; writes colour but not depth. */
    public static final RenderType HOLOGRAM_FACES = create(
            "createautoassembly:hologram_faces",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setWriteMaskState(COLOR_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false));

    /** Lit, translucent block-atlas quads; writes colour but not depth. */
    public static final RenderType CANNON_GLOW = create(
            "createautoassembly:cannon_glow",
            DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1536, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.RENDERTYPE_TRANSLUCENT_SHADER)
                    .setTextureState(RenderStateShard.BLOCK_SHEET_MIPPED)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(RenderStateShard.NO_OVERLAY)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Opaque position-colour quads that write colour and depth. */
    public static final RenderType ACCENT_FACES = create(
            "createautoassembly:accent_faces",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .createCompositeState(false));
}
