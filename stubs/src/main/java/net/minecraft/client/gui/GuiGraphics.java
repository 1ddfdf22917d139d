// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (the real one can't be had here).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Draws nothing; keeps a pose stack and the GUI size. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphics(Minecraft minecraft) {
        this.guiWidth = minecraft.getWindow().getGuiScaledWidth();
        this.guiHeight = minecraft.getWindow().getGuiScaledHeight();
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /**
     * Nothing is buffered, so this does nothing, where the game draws what was batched.
     */
    public void flush() {
    }

    /**
     * No scissor stack is kept, so nothing is ever clipped and an unmatched disableScissor passes
     * silently, where the game throws on an empty stack.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
    }

    public void renderOutline(int x, int y, int width, int height, int argb) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
    }

    /** Returns the x after the text, like the game. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
    }
}
