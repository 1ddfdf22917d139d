// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (the real one can't be had here).
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }
}
