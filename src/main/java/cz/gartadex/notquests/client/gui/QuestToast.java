/*
 * Advancement-style toast whose border, left stripe and title use the kind's color. The icon is
 * drawn from a quest object if one is given, otherwise from the item stack. Width is fixed at
 * construction from the title and text widths. The toast hides after 5000 ms scaled by the toast
 * display-time multiplier.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.quest.QuestObjectBase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** An advancement-style toast: quest icon, title, subtitle. */
public class QuestToast implements Toast {
    private final Component title;
    private final Component text;
    private final QuestObjectBase object;
    private final ItemStack icon;
    private final Kind kind;
    private final int width;

    public enum Kind {
        /**
         * ARGB colors used for the border, the stripe and the title text.
         */
        QUEST(0xFF56E06C), CHAPTER(0xFFFFC94D), MESSAGE(0xFF5AA9FF);

        final int color;

        Kind(int color) {
            this.color = color;
        }
    }

    public QuestToast(Component title, Component text, QuestObjectBase object, Kind kind) {
        this.title = title;
        this.text = text;
        this.object = object;
        this.icon = ItemStack.EMPTY;
        this.kind = kind;
        this.width = computeWidth();
    }

    public QuestToast(Component title, Component text, ItemStack icon) {
        this.title = title;
        this.text = text;
        // Toasts made from an item stack always use the MESSAGE color.
        this.object = null;
        this.icon = icon;
        this.kind = Kind.MESSAGE;
        this.width = computeWidth();
    }

    private int computeWidth() {
        Font font = Minecraft.getInstance().font;
        // Adds 30px for the icon column and 10px of padding, clamped to 160..260. e.g. text 200
        // wide gives 240, while 250 gives 290, so 260.
        int w = 30 + Math.max(font.width(title), font.width(text)) + 10;
        return Math.max(160, Math.min(260, w));
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public Visibility render(GuiGraphics g, ToastComponent component, long time) {
        Font font = Minecraft.getInstance().font;
        int w = width(), h = height();
        // The inner fill leaves a 1px border in the kind color, then a 2px stripe is drawn on the
        // left.
        g.fill(0, 0, w, h, kind.color);
        g.fill(1, 1, w - 1, h - 1, 0xF2121318);
        g.fill(1, 1, 3, h - 1, kind.color);
        if (object != null)
            IconRenderer.render(g, object, 8, 8, 16);
        else if (!icon.isEmpty())
            g.renderItem(icon, 8, 8);
        g.drawString(font, title, 30, 7, kind.color, false);
        // Text is trimmed to fit after the 30px icon column.
        g.drawString(font, GuiUtil.trim(text, w - 36), 30, 18, Theme.TEXT, false);
        // `time` is milliseconds since the toast appeared.
        return (time >= 5000 * component.getNotificationDisplayTimeMultiplier())
                ? Visibility.HIDE
                : Visibility.SHOW;
    }
}
