/*
 * Records the strings, tooltip lines, fills and items that a screen or toast renders into it, so
 * tests can inspect one frame. Every drawString overload ends in the String one, which notes the
 * text with the current pose's scale and still draws it through the parent. Tooltips, fills and
 * items are only noted, never drawn. strings() and find() read the noted texts back in draw order.
 */
package cz.gartadex.notquests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** A frame's strings and tooltip lines (with the pose's scale), fills and items, noted instead of drawn. */
public final class Drawn extends GuiGraphics {
    public record Text(String text, int x, int y, float scale) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    public Drawn() {
        super(Minecraft.getInstance());
    }

    @Override
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // m00 of the top pose matrix is its x scale when the pose is only scaled and translated,
        // e.g. 2 after scale(2, 2, 1).
        texts.add(new Text(text, x, y, pose().last().pose().m00()));
        return super.drawString(font, text, x, y, color, shadow);
    }

    @Override
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    @Override
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        // Collects the code points in order and drops their styles; returning true keeps the visit
        // going to the end.
        text.accept((pos, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return drawString(font, sb.toString(), x, y, color, shadow);
    }

    @Override
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        // Every line gets the same x and y and scale 1, whatever the pose.
        lines.forEach(l -> texts.add(new Text(l.getString(), x, y, 1)));
    }

    @Override
    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Only noted: nothing reaches the parent's fill.
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    @Override
    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /** The strings and tooltip lines, in the order drawn. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    public List<Text> find(String part) {
        // A substring match, so one part can match several texts.
        return texts.stream().filter(t -> t.text.contains(part)).toList();
    }
}
