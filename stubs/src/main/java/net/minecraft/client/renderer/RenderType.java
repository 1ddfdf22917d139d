// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (the real one can't be had here).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI = new RenderType();

    private RenderType() {
    }

    public static RenderType gui() {
        return GUI;
    }
}
