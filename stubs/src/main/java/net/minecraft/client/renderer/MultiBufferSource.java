// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type; BufferSource's buffers transform, count and keep vertex positions and overlays for the frame, note which were drawn (endBatch), and draw nothing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Buffer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Buffer());
        }

        /** Stand-in: vertices ended in the buffer of this render type so far. */
        public int vertexCount(RenderType type) {
            Buffer b = buffers.get(type);
            return b == null ? 0 : b.vertices;
        }

        /** Stand-in: vertices of this render type not yet drawn (by endBatch) since the frame began. */
        public int unflushed(RenderType type) {
            Buffer b = buffers.get(type);
            return b == null ? 0 : b.vertices - b.flushed;
        }

        /** endBatch: draws what every buffer holds (here, marks it drawn). */
        public void m_109911_() {
            buffers.values().forEach(b -> b.flushed = b.vertices);
        }

        /** endBatch: draws what this render type's buffer holds (here, marks it drawn). */
        public void m_109912_(RenderType type) {
            Buffer b = buffers.get(type);
            if (b != null) b.flushed = b.vertices;
        }

        /** Stand-in: the overlay coordinates of the vertices ended in this render type's buffer so far. */
        public List<Integer> overlays(RenderType type) {
            Buffer b = buffers.get(type);
            return b == null ? List.of() : List.copyOf(b.overlays);
        }

        /** Stand-in: where the vertices ended in this render type's buffer so far went (after their pose). */
        public List<Vector3f> positions(RenderType type) {
            Buffer b = buffers.get(type);
            return b == null ? List.of() : List.copyOf(b.positions);
        }

        /** Stand-in: forgets the last frame's vertices, drawn or not, before a new frame. */
        public void drawAll() {
            buffers.clear();
        }
    }

    /** Takes each vertex, transforming position and normal as a real buffer would, and only counts and notes it. */
    final class Buffer implements VertexConsumer {
        private final Vector3f pos = new Vector3f(), normal = new Vector3f();
        private int vertices, flushed, overlay;
        private final List<Vector3f> positions = new ArrayList<>();
        private final List<Integer> overlays = new ArrayList<>();

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            pose.transformPosition(x, y, z, pos);
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_86008_(int packedOverlay) {
            overlay = packedOverlay;
            return this;
        }

        @Override
        public VertexConsumer m_85969_(int packedLight) {
            return this;
        }

        @Override
        public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
            matrix.transform(x, y, z, normal);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            normal.set(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            vertices++;
            positions.add(new Vector3f(pos));
            overlays.add(overlay);
        }
    }
}
