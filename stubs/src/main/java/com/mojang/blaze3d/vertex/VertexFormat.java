// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat (the real one can't be had here).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    VertexFormat() {
    }

    public enum Mode {
        QUADS
    }
}
