/*
 * Edits a ConfigGroup in a scrollable two-column list, with the label on the left and one or two
 * widgets on the right. Widget responders and click handlers write straight into each
 * ConfigValue's value field. Only Save calls group.applyAll, and the callback then reports true;
 * Cancel, Escape or close reports false. Pickers for items, ids, text lines and weighted items
 * open with this screen as parent and hand their result back through lambdas. Scrolling works by
 * repositioning the widgets in layoutRows and hiding rows that are not fully inside the list area;
 * render applies the same visibility test to labels.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.ConfigValue;
import cz.gartadex.notquests.quest.NamedEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * Generic settings screen for a {@link ConfigGroup}: one row per value with a
 * type specific widget (text box, toggle, enum cycle, item picker, list
 * editor…). Scrolls if it doesn't fit.
 */
public class ConfigScreen extends Screen {

    /**
     * ROW_H is the vertical pitch of a row. OK_COLOR and BAD_COLOR colour numeric input as in or
     * out of range.
     */
    private static final int ROW_H = 22, OK_COLOR = 0xFFE0E0E0, BAD_COLOR = 0xFFFF6060;
    private final ConfigGroup group;
    private final Screen parent;
    /**
     * Receives true after a save and false after a cancel.
     */
    private final Consumer<Boolean> callback;
    private final List<Row> rows = new ArrayList<>();
    private double scroll;
    private int listTop, listBottom, left, contentWidth;
    /**
     * Guards save and cancel so the callback fires at most once, for example when Enter is pressed
     * and then Escape.
     */
    private boolean closed;

    private record Row(ConfigValue<?> value, List<AbstractWidget> widgets) {}

    public ConfigScreen(ConfigGroup group, Screen parent, Consumer<Boolean> callback) {
        super(group.title);
        this.group = group;
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    protected void init() {
        // init runs again after a resize or when the screen is shown again after a picker. Rows
        // are therefore rebuilt from the current values, and the list is cleared so it does not
        // accumulate.
        rows.clear();
        listTop = 30;
        // The list ends above the 32-pixel bottom bar that holds Save and Cancel.
        listBottom = height - 34;
        contentWidth = Math.min(380, width - 20);
        left = (width - contentWidth) / 2;
        // The label column takes 42% of the content width. render recomputes the same figure when
        // it draws labels.
        int labelW = (int) (contentWidth * 0.42f);
        int wx = left + labelW + 6;
        int ww = contentWidth - labelW - 6;
        for (ConfigValue<?> v : group.values) {
            List<AbstractWidget> widgets = new ArrayList<>();
            createWidgets(v, wx, ww, widgets);
            for (AbstractWidget w : widgets) addRenderableWidget(w);
            rows.add(new Row(v, widgets));
        }
        int bw = 100;
        addRenderableWidget(new FlatButton(width / 2 - bw - 4, height - 26, bw, 18,
                Component.translatable("notquests.gui.save"), b -> save()).textColor(() -> Theme.COMPLETE));
        addRenderableWidget(new FlatButton(width / 2 + 4, height - 26, bw, 18,
                Component.translatable("notquests.gui.cancel"), b -> cancel()));
        // Clamped before layout because the row count or the screen height may have changed since
        // the last init.
        clampScroll();
        layoutRows();
    }

    private void createWidgets(ConfigValue<?> v, int wx, int ww, List<AbstractWidget> widgets) {
        if (v instanceof ConfigValue.StringValue sv) {
            // The y of 0 is provisional; layoutRows sets the real row position.
            EditBox e = new EditBox(font, wx + 1, 0, ww - 2, 18, sv.getLabel());
            // Raises EditBox's small default length limit so long strings are not cut off.
            e.setMaxLength(32767);
            e.setValue(sv.value);
            // Shows the start of a long value rather than its end.
            e.moveCursorToStart(false);
            e.setResponder(s -> sv.value = s);
            widgets.add(e);
        } else if (v instanceof ConfigValue.IntValue iv) {
            EditBox e = new EditBox(font, wx + 1, 0, ww - 2, 18, iv.getLabel());
            e.setValue(Integer.toString(iv.value));
            // The value changes only when the text parses and lies within [min, max]. With a range
            // of 0 to 100, typing "150" turns the text red and keeps the old value.
            e.setResponder(s -> {
                try {
                    int n = Integer.parseInt(s.trim());
                    boolean ok = n >= iv.min && n <= iv.max;
                    if (ok) iv.value = n;
                    e.setTextColor(ok ? OK_COLOR : BAD_COLOR);
                } catch (NumberFormatException ex) { e.setTextColor(BAD_COLOR); }
            });
            widgets.add(e);
        } else if (v instanceof ConfigValue.LongValue lv) {
            EditBox e = new EditBox(font, wx + 1, 0, ww - 2, 18, lv.getLabel());
            e.setValue(Long.toString(lv.value));
            e.setResponder(s -> {
                try {
                    long n = Long.parseLong(s.trim());
                    boolean ok = n >= lv.min && n <= lv.max;
                    if (ok) lv.value = n;
                    e.setTextColor(ok ? OK_COLOR : BAD_COLOR);
                } catch (NumberFormatException ex) { e.setTextColor(BAD_COLOR); }
            });
            widgets.add(e);
        } else if (v instanceof ConfigValue.DoubleValue dv) {
            EditBox e = new EditBox(font, wx + 1, 0, ww - 2, 18, dv.getLabel());
            e.setValue(formatDouble(dv.value));
            e.setResponder(s -> {
                try {
                    // A comma is accepted as the decimal separator, so "1,5" parses as 1.5.
                    // Infinite input is rejected even when the bounds are infinite.
                    double n = Double.parseDouble(s.trim().replace(',', '.'));
                    boolean ok = n >= dv.min && n <= dv.max && Double.isFinite(n);
                    if (ok) dv.value = n;
                    e.setTextColor(ok ? OK_COLOR : BAD_COLOR);
                } catch (NumberFormatException ex) { e.setTextColor(BAD_COLOR); }
            });
            widgets.add(e);
        } else if (v instanceof ConfigValue.BoolValue bv) {
            // The label and colour suppliers read the live value, so the button updates as soon as
            // it is clicked.
            widgets.add(new FlatButton(wx, 0, ww, 18, Component.empty(), b -> bv.value = !bv.value)
                    .label(() -> Component.translatable(bv.value ? "notquests.gui.true" : "notquests.gui.false"))
                    .textColor(() -> bv.value ? 0xFF56E06C : 0xFFFF5D5D));
        } else if (v instanceof ConfigValue.EnumValue ev) {
            // cycle gets true only when the handler's argument is 1, the same value that clears an
            // item below.
            widgets.add(new FlatButton(wx, 0, ww, 18, Component.empty(), b -> ev.cycle(b == 1))
                    .label(() -> ((NamedEnum) ev.value).displayName()));
        } else if (v instanceof ConfigValue.ChoiceValue cv) {
            widgets.add(new FlatButton(wx, 0, ww, 18, Component.empty(), b -> cv.cycle(b == 1))
                    .label(cv::currentName));
        } else if (v instanceof ConfigValue.ItemValue iv) {
            widgets.add(new FlatButton(wx, 0, ww, 20, Component.empty(), b -> {
                // An argument of 1 clears the item when empty is allowed. Any other click opens
                // the item picker.
                if (b == 1 && iv.allowEmpty) iv.value = ItemStack.EMPTY;
                else minecraft.setScreen(new ItemSelectScreen(this, iv.allowEmpty, s -> iv.value = s));
            }).item(() -> iv.value.isEmpty() ? iv.emptyPreview.get() : iv.value)
              .label(() -> iv.value.isEmpty()
                      ? Component.translatable(iv.emptyLabel).withStyle(ChatFormatting.GRAY)
                      : iv.value.getHoverName()));
        } else if (v instanceof ConfigValue.TextListValue tv) {
            widgets.add(new FlatButton(wx, 0, ww, 18, Component.empty(),
                    b -> minecraft.setScreen(new TextListScreen(this, tv.getLabel(), tv.value, lines -> tv.value = lines)))
                    .label(() -> Component.translatable("notquests.gui.edit_lines", tv.value.size())));
        } else if (v instanceof ConfigValue.IdValue idv) {
            // The box is narrowed so the 22-pixel "..." picker button fits at the row's right end.
            EditBox e = new EditBox(font, wx + 1, 0, ww - 26, 18, idv.getLabel());
            e.setMaxLength(512);
            e.setValue(idv.value);
            e.moveCursorToStart(false);
            e.setResponder(s -> idv.value = s.trim());
            widgets.add(e);
            widgets.add(new FlatButton(wx + ww - 22, 0, 22, 18, Component.literal("..."),
                    b -> minecraft.setScreen(new IdSelectScreen(this, idv.kind, s -> idv.value = s))));
        } else if (v instanceof ConfigValue.WeightedItemsValue wv) {
            widgets.add(new FlatButton(wx, 0, ww, 18, Component.empty(),
                    b -> minecraft.setScreen(new WeightedItemsScreen(this, wv.value, list -> wv.value = list)))
                    .label(() -> Component.translatable("notquests.gui.edit_entries", wv.value.size())));
        }
    }

    private static String formatDouble(double d) {
        // Whole numbers are shown without ".0", so 3.0 becomes "3". The 1e12 limit keeps the cast
        // within long range; other values use Double.toString form, such as "0.25".
        if (d == Math.rint(d) && Math.abs(d) < 1e12) return Long.toString((long) d);
        return String.format(Locale.ROOT, "%s", d);
    }

    private int totalHeight() {
        return rows.size() * ROW_H;
    }

    private void clampScroll() {
        // The maximum scroll is the content height minus the viewport. Twenty rows (440 pixels) in
        // a 200-pixel list allow 240.
        double max = Math.max(0, totalHeight() - (listBottom - listTop));
        scroll = Math.max(0, Math.min(scroll, max));
    }

    private void layoutRows() {
        for (int i = 0; i < rows.size(); i++) {
            int y = (int) (listTop + i * ROW_H - scroll);
            // Only rows lying fully inside the list, with 1 pixel of tolerance, keep their widgets
            // visible. Half-scrolled rows are hidden rather than drawn over the bars.
            boolean visible = y >= listTop - 1 && y + ROW_H <= listBottom + 1;
            for (AbstractWidget w : rows.get(i).widgets) {
                // Centres each widget on an 18-pixel slot 2 pixels below the row top: 18-tall
                // widgets sit at y + 2, and the 20-tall item button at y + 1.
                w.setY(y + 2 + (18 - w.getHeight()) / 2);
                w.visible = visible;
            }
        }
    }

    private void save() {
        if (closed) return;
        closed = true;
        // Edited values reach applyAll only on this path.
        group.applyAll();
        minecraft.setScreen(parent);
        callback.accept(true);
    }

    private void cancel() {
        if (closed) return;
        closed = true;
        minecraft.setScreen(parent);
        callback.accept(false);
    }

    @Override
    public void onClose() {
        // Escape and other closes count as a cancel.
        cancel();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Checked before super, so Enter saves even while a text box has focus.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            save();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel step moves by one row.
        scroll -= scrollY * ROW_H;
        clampScroll();
        layoutRows();
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.SCREEN);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(0, 0, width, 24, Theme.PANEL);
        g.fill(0, 24, width, 25, Theme.BORDER);
        GuiUtil.centeredString(g, title, width / 2f, 8, Theme.TEXT, false);
        g.fill(0, height - 32, width, height, Theme.PANEL);
        g.fill(0, height - 33, width, height - 32, Theme.BORDER);

        Component tooltip = null;
        for (int i = 0; i < rows.size(); i++) {
            int y = (int) (listTop + i * ROW_H - scroll);
            if (y < listTop - 1 || y + ROW_H > listBottom + 1) continue;
            // Even rows get a faint stripe.
            if (i % 2 == 0) g.fill(left - 4, y, left + contentWidth + 4, y + ROW_H, 0x18FFFFFF);
            Row row = rows.get(i);
            Component label = row.value.getLabel();
            int labelW = (int) (contentWidth * 0.42f);
            g.drawString(font, GuiUtil.trim(label, labelW), left, y + 7, Theme.TEXT_DIM, false);
            if (mouseX >= left && mouseX < left + labelW && mouseY >= y && mouseY < y + ROW_H) {
                // A translated tooltip is shown when its key exists. Otherwise the full label is
                // shown, but only when it was trimmed.
                String key = row.value.tooltipKey();
                if (I18n.exists(key)) tooltip = Component.translatable(key);
                else if (font.width(label) > labelW) tooltip = label;
            }
        }
        if (rows.isEmpty())
            GuiUtil.centeredString(g, Component.translatable("notquests.gui.nothing_to_edit"), width / 2f,
                    listTop + 10, Theme.TEXT_DIM, false);

        // Widgets are drawn after the row backgrounds and labels.
        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);

        // The tooltip is wrapped at 220 pixels and drawn last so it sits above the widgets.
        if (tooltip != null)
            g.renderTooltip(font, font.split(tooltip, 220), mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
