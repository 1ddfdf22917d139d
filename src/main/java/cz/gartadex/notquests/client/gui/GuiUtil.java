/*
 * Static helpers that draw into a GuiGraphics: colored quads pushed into the GUI render-type
 * buffer, textured quads drawn immediately through the tesselator after flushing pending GUI
 * geometry, item stacks, and width-limited text. Shape textures are resolved once in the static
 * block, a fill and an outline path for each QuestShape.REAL value, and looked up by shape when
 * drawing. Icons come from one strip texture, with the horizontal cell chosen from the Icon's u
 * range.
 */
package cz.gartadex.notquests.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import cz.gartadex.notquests.quest.QuestShape;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Low-level drawing primitives: vector shapes rendered as GUI quads, textured
 * icons and shapes, flat panels, and text helpers.
 * All coordinates are in GUI scale; all colors are ARGB.
 */
public final class GuiUtil {

    /**
     * A single horizontal strip; icon() picks a cell by u range and uses the full v range 0 to 1.
     */
    public static final ResourceLocation ICONS =
        ResourceLocation.fromNamespaceAndPath("notquests", "textures/gui/icons.png");

    /**
     * Filled only for QuestShape.REAL values; shape() maps DEFAULT to CIRCLE before the lookup.
     */
    private static final Map<QuestShape, ResourceLocation> SHAPE_FILL;
    private static final Map<QuestShape, ResourceLocation> SHAPE_OUTLINE;

    static {
        SHAPE_FILL = new EnumMap<>(QuestShape.class);
        SHAPE_OUTLINE = new EnumMap<>(QuestShape.class);
        for (QuestShape s : QuestShape.REAL) {
            SHAPE_FILL.put(s, ResourceLocation.fromNamespaceAndPath(
                "notquests", "textures/gui/shapes/" + s.id() + ".png"));
            SHAPE_OUTLINE.put(s, ResourceLocation.fromNamespaceAndPath(
                "notquests", "textures/gui/shapes/" + s.id() + "_outline.png"));
        }
    }

    private GuiUtil() {}

    public static Font font() {
        return Minecraft.getInstance().font;
    }

    /** Multiplies the alpha channel of an ARGB color. */
    public static int withAlpha(int argb, float alpha) {
        // Scales only the alpha byte: 0x80FFFFFF at 0.5 gives alpha 64, so 0x40FFFFFF; clamping
        // keeps the result inside one byte so it cannot spill into the color bits.
        int a = (int) (((argb >>> 24) & 0xFF) * alpha);
        return (Math.max(0, Math.min(255, a)) << 24) | (argb & 0x00FFFFFF);
    }

    /** Linear interpolation between two ARGB colors. */
    public static int lerp(int c1, int c2, float t) {
        // Each channel moves linearly from c1 to c2; lerping 0xFF000000 to 0xFFFFFFFF at 0.5 gives
        // 127 per color channel, so 0xFF7F7F7F after truncation.
        int a = (int) (((c1 >>> 24) & 0xFF) + (((c2 >>> 24) & 0xFF) - ((c1 >>> 24) & 0xFF)) * t);
        int r = (int) (((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int) (((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Smooth 0..1 pulse over a time period, for animated highlights. */
    public static float pulse(long periodMillis) {
        // t is the fraction of the current period elapsed; 0.5 - 0.5 cos gives 0 at the period
        // start, 1 halfway, and 0.5 at a quarter (period 1000, remainder 250).
        double t = (System.currentTimeMillis() % periodMillis) / (double) periodMillis;
        return (float) (0.5 - 0.5 * Math.cos(t * Math.PI * 2));
    }

    // ---- vector primitives ----

    public static void rect(GuiGraphics g, float x1, float y1, float x2, float y2, int argb) {
        // Vertices follow the quad winding x1y1, x1y2, x2y2, x2y1 and go through the current pose
        // matrix, so pose translations and scales apply; they stay buffered until the next flush.
        VertexConsumer vc = g.bufferSource().getBuffer(RenderType.gui());
        Matrix4f m = g.pose().last().pose();
        vc.addVertex(m, x1, y1, 0).setColor(argb);
        vc.addVertex(m, x1, y2, 0).setColor(argb);
        vc.addVertex(m, x2, y2, 0).setColor(argb);
        vc.addVertex(m, x2, y1, 0).setColor(argb);
    }

    /** Draws a line as a thick quad (GUI-space thickness in pixels). */
    public static void line(GuiGraphics g, float x1, float y1, float x2, float y2, float thickness, int argb) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Skips near-zero lengths, which would otherwise divide by zero when normalizing.
        if (len < 0.001f) return;
        // Offset perpendicular to the line by half the thickness: a horizontal line (dx 10, dy 0)
        // of thickness 2 gives nx 0, ny 1, so the quad spans y1 - 1 to y1 + 1.
        float nx = -dy / len * thickness / 2f;
        float ny = dx / len * thickness / 2f;
        VertexConsumer vc = g.bufferSource().getBuffer(RenderType.gui());
        Matrix4f m = g.pose().last().pose();
        vc.addVertex(m, x1 - nx, y1 - ny, 0).setColor(argb);
        vc.addVertex(m, x1 + nx, y1 + ny, 0).setColor(argb);
        vc.addVertex(m, x2 + nx, y2 + ny, 0).setColor(argb);
        vc.addVertex(m, x2 - nx, y2 - ny, 0).setColor(argb);
    }

    /** Flat panel: 1px border rect with a fill inset by one pixel. */
    public static void frame(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        // The border color fills the whole rectangle, then the fill covers all but its outer
        // pixel.
        g.fill(x, y, x + w, y + h, border);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.renderOutline(x, y, w, h, color);
    }

    // ---- textured quads (icons, shapes) ----

    public static void texture(GuiGraphics g, ResourceLocation tex, float x1, float y1, float x2, float y2,
        float u1, float v1, float u2, float v2, int argb) {
        // Flushes buffered GUI geometry first so quads queued earlier are drawn before, and
        // therefore beneath, this immediate draw.
        g.flush();
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.pose().last().pose();
        // Splits ARGB into the 0 to 1 float channels that setColor(r, g, b, a) takes.
        float a = ((argb >>> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float gCol = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        BufferBuilder buf = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        buf.addVertex(m, x1, y1, 0).setUv(u1, v1).setColor(r, gCol, b, a);
        buf.addVertex(m, x1, y2, 0).setUv(u1, v2).setColor(r, gCol, b, a);
        buf.addVertex(m, x2, y2, 0).setUv(u2, v2).setColor(r, gCol, b, a);
        buf.addVertex(m, x2, y1, 0).setUv(u2, v1).setColor(r, gCol, b, a);
        // Draws at once with the position-texture-color shader, then turns blending back off.
        BufferUploader.drawWithShader(buf.buildOrThrow());
        RenderSystem.disableBlend();
    }

    public static void icon(GuiGraphics g, Icon icon, float x, float y, float size, int argb) {
        // Uses the icon's u0 to u1 slice, its ordinal divided by 16, and the full texture height.
        texture(g, ICONS, x, y, x + size, y + size, icon.u0(), 0f, icon.u1(), 1f, argb);
    }

    public static void shape(GuiGraphics g, QuestShape shape, boolean outline, float cx, float cy, float size, int argb) {
        // DEFAULT is drawn with the circle texture.
        QuestShape s = shape == QuestShape.DEFAULT ? QuestShape.CIRCLE : shape;
        ResourceLocation tex = (outline ? SHAPE_OUTLINE : SHAPE_FILL).get(s);
        float h = size / 2f;
        // The quad is centered on (cx, cy) with size as its full width and height.
        texture(g, tex, cx - h, cy - h, cx + h, cy + h, 0f, 0f, 1f, 1f, argb);
    }

    public static void item(GuiGraphics g, ItemStack stack, float x, float y, float size) {
        if (stack.isEmpty()) return;
        g.pose().pushPose();
        // Translates then scales so the item's 16-pixel drawing fills size pixels; size 8 scales
        // by 0.5.
        g.pose().translate(x, y, 0);
        float s = size / 16f;
        g.pose().scale(s, s, 1f);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    /** Renders an item at 16 px with an optional stack count text. */
    public static void itemWithCount(GuiGraphics g, ItemStack stack, int x, int y, String count) {
        g.renderItem(stack, x, y);
        if (count != null) {
            // The supplied string is drawn as the count text, over a copy of the stack with count
            // 1.
            g.renderItemDecorations(font(), stack.copyWithCount(1), x, y, count);
        }
    }

    /** Flushes pending GUI geometry and clears the depth buffer. */
    public static void clearDepth(GuiGraphics g) {
        g.flush();
        // Flushes first so queued geometry is drawn against the old depth; after the clear, later
        // draws are not hidden by depth written earlier.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
    }

    // ---- text helpers ----

    /** Truncates with an ellipsis so the string fits the given pixel width. */
    public static String trim(String s, int width) {
        Font f = font();
        // Returned unchanged if it fits; otherwise room for "..." is reserved, and Math.max keeps
        // the cut width at zero or more when the width is narrower than the ellipsis.
        if (f.width(s) <= width) return s;
        return f.plainSubstrByWidth(s, Math.max(0, width - f.width("..."))) + "...";
    }

    public static FormattedCharSequence trim(Component c, int width) {
        Font f = font();
        // Same rule as the string version, but the cut keeps the component's styling and a plain
        // "..." is appended before converting to visual order.
        if (f.width(c) <= width) return c.getVisualOrderText();
        FormattedText cut = f.substrByWidth(c, Math.max(0, width - f.width("...")));
        return Language.getInstance().getVisualOrder(
            FormattedText.composite(cut, FormattedText.of("...")));
    }

    public static List<FormattedCharSequence> wrap(Component c, int width) {
        // Wraps to at least 10 pixels wide, even when a smaller or negative width is given.
        return font().split(c, Math.max(10, width));
    }

    public static void centeredString(GuiGraphics g, Component c, float cx, float y, int color, boolean shadow) {
        Font f = font();
        // The centered x is truncated to an integer pixel.
        g.drawString(f, c, (int) (cx - f.width(c) / 2f), (int) y, color, shadow);
    }
}
