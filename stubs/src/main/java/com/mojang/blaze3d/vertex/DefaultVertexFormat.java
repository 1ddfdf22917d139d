// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat (the real one can't be had here).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();
}
