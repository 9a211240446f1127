// Stand-in for Minecraft: hands out a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /**
     * Records every vertex added per render type, in world space relative to the camera, with its
     * ARGB colour. The records of a frame are cleared when the next frame starts.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> vertices = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<Vertex> list = vertices.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
                    list.add(new Vertex(position.x, position.y, position.z, 0xFFFFFFFF));
                    return this;
                }

                @Override
                public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                    Vertex last = list.get(list.size() - 1);
                    int color = channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
                    list.set(list.size() - 1, new Vertex(last.x(), last.y(), last.z(), color));
                    return this;
                }

                // The normal is ignored in this stub, unlike Minecraft's buffers, which store it
                // with the vertex.
                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    return this;
                }
            };
        }

        private static int channel(float value) {
            return Math.round(value * 255.0F);
        }

        /**
         * Minecraft's BufferSource has no getVertices or clear; it draws its batched geometry at
         * endBatch instead of keeping it.
         */
        public List<Vertex> getVertices(RenderType renderType) {
            return vertices.getOrDefault(renderType, List.of());
        }

        public void clear() {
            vertices.clear();
        }
    }

    record Vertex(float x, float y, float z, int color) {
    }
}
