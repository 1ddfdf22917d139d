// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder (the real one can't be had here).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Takes vertices and drops them. */
public class BufferBuilder implements VertexConsumer {
    public BufferBuilder() {
    }

    @Override
    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    @Override
    public BufferBuilder setColor(int argb) {
        return this;
    }

    @Override
    public BufferBuilder setColor(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public BufferBuilder setUv(float u, float v) {
        return this;
    }

    /**
     * Never throws here; Mojang's does when empty.
     */
    public MeshData buildOrThrow() {
        return new MeshData();
    }
}
