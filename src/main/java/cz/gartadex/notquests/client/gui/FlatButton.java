/*
 * Draws a widget as a bordered panel whose fill and border follow active and hover state, then an
 * optional item stack, an optional icon and a width-trimmed label. A left or right click plays the
 * press sound and passes the button number to the action. Label, text color and item are suppliers
 * read each frame, so they can change without rebuilding the widget, and the setters return the
 * button for chaining after construction.
 */
package cz.gartadex.notquests.client.gui;

import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * A themed button: flat bordered panel, hover highlight, optional item or icon,
 * and a click action that receives the mouse button (left or right).
 */
public class FlatButton extends AbstractWidget {

    private final IntConsumer action;
    private Supplier<Component> label;
    private Supplier<Integer> textColor = () -> Theme.TEXT;
    private Supplier<ItemStack> item;
    private Icon icon;
    private int iconColor = Theme.TEXT;
    /**
     * Only takes effect when the button has neither item nor icon; otherwise text is left-aligned.
     */
    private boolean centered = true;
    private int fill = Theme.PANEL_LIGHT;
    private int border = Theme.BORDER;

    public FlatButton(int x, int y, int w, int h, Component label, IntConsumer action) {
        super(x, y, w, h, label);
        // A later label(...) call replaces this supplier but not the message passed to super.
        this.label = () -> label;
        this.action = action;
    }

    public FlatButton label(Supplier<Component> label) {
        this.label = label;
        return this;
    }

    public FlatButton textColor(Supplier<Integer> color) {
        this.textColor = color;
        return this;
    }

    public FlatButton item(Supplier<ItemStack> item) {
        this.item = item;
        // The text then starts after the item column, so centering is turned off.
        this.centered = false;
        return this;
    }

    public FlatButton icon(Icon icon, int color) {
        this.icon = icon;
        this.iconColor = color;
        return this;
    }

    public FlatButton left() {
        this.centered = false;
        return this;
    }

    public FlatButton colors(int fill, int border) {
        this.fill = fill;
        this.border = border;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        // Inactive beats hover: a disabled button uses the plain panel color, a hovered active one
        // the hover color, else the configured fill; the border lightens only when hovered and
        // active.
        int bg = !active ? Theme.PANEL : isHovered() ? Theme.PANEL_HOVER : fill;
        GuiUtil.frame(g, getX(), getY(), width, height, bg,
            isHovered() && active ? Theme.BORDER_LIGHT : border);
        int tx = getX() + 4;
        if (item != null) {
            ItemStack s = item.get();
            // Centers the 16-pixel item vertically; in a 20-high button it sits 2 pixels from the
            // top.
            if (!s.isEmpty()) g.renderItem(s, getX() + 2, getY() + (height - 16) / 2);
            // Text starts 21 pixels in, past the 16-pixel item drawn at x + 2 plus a small gap.
            tx = getX() + 21;
        }
        if (icon != null) {
            // Icon size is 12 or the height minus 6, whichever is smaller; a 14-high button gets
            // an 8-pixel icon.
            float size = Math.min(12, height - 6);
            // icons-only buttons (no label) are centered, regardless of alignment
            float ix = label.get().getString().isEmpty()
                ? getX() + (width - size) / 2f : getX() + 4;
            GuiUtil.icon(g, icon, ix, getY() + (height - size) / 2f, size,
                active ? iconColor : Theme.TEXT_DARK);
            // Text begins 4 pixels right of the icon, replacing any offset set for an item.
            tx = (int) (ix + size + 4);
        }
        Component text = label.get();
        // An empty label ends drawing after the icon, so icon-only buttons draw no text.
        if (text.getString().isEmpty()) return;
        int color = active ? textColor.get() : Theme.TEXT_DARK;
        // Pixels left for text from tx to 4 pixels inside the right edge, used for trimming in the
        // left-aligned branch.
        int avail = getX() + width - 4 - tx;
        if (centered && item == null && icon == null) {
            FormattedCharSequence seq = GuiUtil.trim(text, width - 8);
            // Centers horizontally on the trimmed width and vertically treating the text as 8
            // pixels tall.
            g.drawString(font, seq, getX() + (width - font.width(seq)) / 2,
                getY() + (height - 8) / 2, color, false);
        } else {
            g.drawString(font, GuiUtil.trim(text, avail), tx, getY() + (height - 8) / 2, color, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only mouse buttons 0 and 1 are accepted, and only while the button is active, visible
        // and under the pointer; returning true consumes the click.
        if (active && visible && (button == 0 || button == 1) && isMouseOver(mouseX, mouseY)) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            action.accept(button);
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
