// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer (the real one can't be had here).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setUv(float u, float v);
}
