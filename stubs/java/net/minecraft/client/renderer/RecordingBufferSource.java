// Stand-in wiring (not in Minecraft): a MultiBufferSource that records, per RenderType, the transformed vertices it gets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class RecordingBufferSource implements MultiBufferSource {
    /** One vertex in the coordinates after the pose matrix, with its colour (white until set). */
    public static final class Vertex {
        public final float x, y, z;
        public float r = 1, g = 1, b = 1;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

    public List<Vertex> vertices(RenderType type) {
        return vertices.getOrDefault(type, List.of());
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        List<Vertex> list = vertices.computeIfAbsent(renderType, t -> new ArrayList<>());
        return new VertexConsumer() {
            private Vertex last;

            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
                last = new Vertex(p.x, p.y, p.z);
                list.add(last);
                return this;
            }

            @Override
            public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                // Alpha is dropped and only red, green and blue are recorded, while the game's
                // buffers keep alpha too.
                last.r = red;
                last.g = green;
                last.b = blue;
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
    }
}
