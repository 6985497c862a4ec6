// Stand-in for Mojang's VertexConsumer: the chained per-vertex calls a renderer makes (position, colour, uv, overlay, light, normal, end).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** Position, transformed by the pose matrix. */
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    /** Normal, transformed by the normal matrix. */
    VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();
}
