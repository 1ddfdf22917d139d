// Stand-in for Mojang's com.mojang.blaze3d.vertex.MeshData (the real one can't be had here).
package com.mojang.blaze3d.vertex;

/** Opaque: nothing is uploaded. */
public class MeshData {
    MeshData() {
    }
}
