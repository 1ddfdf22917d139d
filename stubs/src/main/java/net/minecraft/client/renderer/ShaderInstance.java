// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (the real one can't be had here).
package net.minecraft.client.renderer;

/** Opaque: nothing is rendered. */
public class ShaderInstance {
    ShaderInstance() {
    }
}
