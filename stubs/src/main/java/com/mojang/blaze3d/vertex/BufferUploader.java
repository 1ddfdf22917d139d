// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferUploader (the real one can't be had here).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
    }
}
