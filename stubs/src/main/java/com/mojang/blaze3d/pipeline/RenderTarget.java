// Stand-in for Mojang's com.mojang.blaze3d.pipeline.RenderTarget (the real one can't be had here).
package com.mojang.blaze3d.pipeline;

/** Opaque: nothing is rendered. */
public class RenderTarget {
}
