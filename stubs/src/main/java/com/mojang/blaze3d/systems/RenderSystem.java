// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem (the real one can't be had here).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** All no-ops: nothing is rendered. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }

    public static void clear(int mask, boolean checkError) {
    }
}
