/*
 * Builds a popup list of entries sized to its widest label and clamped inside the screen, and can
 * open one nested ContextMenu at a time beside a submenu row. Rendering and clicks recurse into
 * the open child: render draws this menu first and the child afterwards so the child lies on top,
 * while mouseClicked offers the click to the child first and handles it here only when the child
 * reports OUTSIDE. Row positions are found by walking entries in order, with separators taking 5
 * pixels and other rows ROW pixels, so the constructor, entryAt, rowY and render must agree on
 * that layout.
 */
package cz.gartadex.notquests.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A context menu with optional nested submenus, drawn on top of its screen. A
 * click reports whether it landed outside the menu, should keep it open, or
 * should close it.
 */
public class ContextMenu {

    /**
     * Height in pixels of each non-separator row; separators use a literal 5 in the constructor,
     * entryAt, rowY and render.
     */
    private static final int ROW = 13;

    /** Result of forwarding a click. */
    public enum Result { OUTSIDE, KEEP_OPEN, CLOSE }

    /**
     * One menu row: a leaf with an action, a submenu holder with children, or a separator; the
     * styling setters return the entry so calls can be chained after a factory.
     */
    public static final class Entry {
        final Component label;
        final Runnable action;
        final List<Entry> children;
        boolean enabled = true;
        int color = Theme.TEXT;
        Icon icon;
        boolean separator;

        private Entry(Component label, Runnable action, List<Entry> children) {
            this.label = label;
            this.action = action;
            this.children = children;
        }

        public static Entry of(Component label, Runnable action) {
            return new Entry(label, action, null);
        }

        public static Entry sub(Component label, List<Entry> children) {
            return new Entry(label, null, children);
        }

        /**
         * entryAt never returns a separator's index, so a click on one falls through to the
         * in-bounds KEEP_OPEN result.
         */
        public static Entry separator() {
            Entry e = new Entry(Component.empty(), null, null);
            e.separator = true;
            e.enabled = false;
            return e;
        }

        public Entry icon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Entry danger() {
            this.color = Theme.DANGER;
            return this;
        }

        public Entry color(int color) {
            this.color = color;
            return this;
        }

        public Entry enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    private final List<Entry> entries;
    private final int x, y, w, h;
    /**
     * The single open submenu, or null; childIndex holds the row that opened it, or -1 when none
     * is open.
     */
    private ContextMenu child;
    private int childIndex = -1;
    private final int screenW;
    private final int screenH;
    /**
     * True when any entry has an icon, in which case every label is shifted 12 pixels so text
     * lines up.
     */
    private final boolean hasIcons;

    public ContextMenu(List<Entry> entries, int mouseX, int mouseY, int screenW, int screenH) {
        // Copies the list so later changes to the caller's list cannot shift the computed layout.
        this.entries = new ArrayList<>(entries);
        this.screenW = screenW;
        this.screenH = screenH;
        Font font = GuiUtil.font();
        boolean icons = false;
        for (Entry e : this.entries) icons |= e.icon != null;
        this.hasIcons = icons;
        // Width starts at a 60-pixel minimum; height 4 is 2 pixels of padding above and below the
        // rows, matching the y + 2 start used in entryAt and rowY.
        int width = 60, height = 4;
        for (Entry e : this.entries) {
            if (e.separator) {
                height += 5;
                continue;
            }
            // Each label needs its text width plus 12 for the icon column when any entry has one,
            // 12 for the submenu arrow and 12 padding; a 40-pixel label with icons and children
            // needs 76.
            width = Math.max(width, font.width(e.label) + (icons ? 12 : 0)
                + (e.children != null ? 12 : 0) + 12);
            height += ROW;
        }
        this.w = width;
        this.h = height;
        // Keeps the menu 2 pixels inside the screen: width 80 on a 300-wide screen with mouseX 250
        // gives min(250, 218) = 218; a menu wider than the screen is pinned at 2.
        this.x = Math.max(2, Math.min(mouseX, screenW - w - 2));
        this.y = Math.max(2, Math.min(mouseY, screenH - h - 2));
    }

    /**
     * Also true over any open descendant submenu, through the recursive child check.
     */
    public boolean isOver(double mx, double my) {
        return (mx >= x && my >= y && mx < x + w && my < y + h)
            || (child != null && child.isOver(mx, my));
    }

    /**
     * Gives the index of the row under the point, or -1 when outside horizontally, on a separator
     * or in the padding; the child menu is not consulted.
     */
    private int entryAt(double mx, double my) {
        if (mx < x || mx >= x + w) return -1;
        int yy = y + 2;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            int rh = e.separator ? 5 : ROW;
            if (my >= yy && my < yy + rh) return e.separator ? -1 : i;
            yy += rh;
        }
        return -1;
    }

    /**
     * Top y of the given row, summing the heights of all rows before it.
     */
    private int rowY(int index) {
        int yy = y + 2;
        for (int i = 0; i < index; i++) yy += entries.get(i).separator ? 5 : ROW;
        return yy;
    }

    public void render(GuiGraphics g, int mx, int my) {
        Font font = GuiUtil.font();
        g.pose().pushPose();
        // Raises the menu to depth 600 so it draws over GUI content drawn at lower depths.
        g.pose().translate(0, 0, 600);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0x60000000);
        GuiUtil.frame(g, x, y, w, h, 0xF8191A20, Theme.BORDER_LIGHT);
        // While the pointer is over the open submenu no row here gets pointer hover, though the
        // row that opened the submenu stays highlighted through childIndex.
        int hovered = (child != null && child.isOver(mx, my)) ? -1 : entryAt(mx, my);
        int yy = y + 2;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.separator) {
                g.fill(x + 4, yy + 2, x + w - 4, yy + 3, Theme.BORDER);
                yy += 5;
                continue;
            }
            boolean hover = i == hovered || (i == childIndex && child != null);
            if (hover && e.enabled) g.fill(x + 1, yy, x + w - 1, yy + ROW, Theme.PANEL_HOVER);
            int tx = x + 5;
            if (e.icon != null) {
                GuiUtil.icon(g, e.icon, tx, yy + 2.5f, 8, e.enabled ? e.color : Theme.TEXT_DARK);
            }
            // Text shifts past the icon column whenever any entry has an icon, even on rows
            // without one.
            if (hasIcons) tx += 12;
            g.drawString(font, e.label, tx, yy + 3, e.enabled ? e.color : Theme.TEXT_DARK, false);
            if (e.children != null) {
                g.drawString(font, ">", x + w - 9, yy + 3, Theme.TEXT_DIM, false);
            }
            yy += ROW;
        }
        // Popped before the child renders; the child pushes its own pose and translation.
        g.pose().popPose();
        if (child != null) child.render(g, mx, my);
    }

    public Result mouseClicked(double mx, double my, int button) {
        // The open submenu gets the click first; any result other than OUTSIDE ends handling here.
        if (child != null) {
            Result r = child.mouseClicked(mx, my, button);
            if (r != Result.OUTSIDE) return r;
        }
        int i = entryAt(mx, my);
        // A click in the padding or on a separator keeps the menu open; only a click beyond the
        // bounds reports OUTSIDE to the caller.
        if (i < 0) return (mx >= x && my >= y && mx < x + w && my < y + h) ? Result.KEEP_OPEN : Result.OUTSIDE;
        Entry e = entries.get(i);
        // Disabled rows swallow the click without closing anything.
        if (!e.enabled) return Result.KEEP_OPEN;
        if (e.children != null) {
            // Clicking the row that opened the current submenu closes it; clicking another submenu
            // row replaces it.
            if (childIndex == i && child != null) {
                child = null;
                childIndex = -1;
            } else {
                // The child opens at this menu's right edge with 2 pixels of overlap and 2 pixels
                // above the row, so its first row (at its y + 2) lines up with the clicked row
                // unless screen clamping moves it.
                child = new ContextMenu(e.children, x + w - 2, rowY(i) - 2, screenW, screenH);
                childIndex = i;
            }
            return Result.KEEP_OPEN;
        }
        // An entry with no action still closes the menu.
        if (e.action != null) e.action.run();
        return Result.CLOSE;
    }
}
