/*
 * Edits a working list of reward-table entries; each row has an item picker, count and weight
 * fields and a delete button. Save passes the entries with non-empty stacks to the callback, while
 * Cancel discards the working list. Widgets for every row are built in each init and grouped per
 * row in rowWidgets; scrolling only moves them and toggles their visibility through layout, with
 * no rebuild. Field edits write straight into the entries, so they outlast rebuilds. render adds
 * column headers and each visible row's share of the total weight.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.quest.WeightedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** List editor for reward table entries: pick an item per row, set count and weight. Relative chances are shown. */
public class WeightedItemsScreen extends Screen {
	private static final int ROW_H = 24;

	private final Screen parent;
	private final Consumer<List<WeightedItem>> callback;
	/**
	 * Working list built from copy() of each given entry; the add and delete buttons change this
	 * list, not the caller's.
	 */
	private final List<WeightedItem> entries;
	/**
	 * One widget group per entry, in the same order as entries at the time of the last init.
	 */
	private final List<List<AbstractWidget>> rowWidgets = new ArrayList<>();
	private double scroll;

	private int left, listTop, listBottom;

	public WeightedItemsScreen(Screen parent, List<WeightedItem> entries, Consumer<List<WeightedItem>> callback) {
		super(Component.translatable("notquests.gui.reward_table_entries"));
		this.parent = parent;
		this.callback = callback;
		this.entries = new ArrayList<>();
		for (WeightedItem e : entries) this.entries.add(e.copy());
	}

	@Override
	protected void init() {
		rowWidgets.clear();
		int w = Math.min(360, width - 20);
		left = (width - w) / 2;
		listTop = 30;
		listBottom = height - 60;

		for (int i = 0; i < entries.size(); i++) {
			WeightedItem e = entries.get(i);
			List<AbstractWidget> ws = new ArrayList<>();
			// A picked item keeps the row's current count (at least 1); an empty selection leaves
			// the row unchanged.
			ws.add(new FlatButton(left, 0, w - 150, 20, Component.empty(),
					b -> minecraft.setScreen(new ItemSelectScreen(this, false, s -> { if (!s.isEmpty()) e.stack = s.copyWithCount(Math.max(1, e.stack.getCount())); })))
					.item(() -> e.stack).label(() -> e.stack.getHoverName()));

			EditBox count = new EditBox(font, left + w - 146, 0, 44, 18, Component.translatable("notquests.config.count"));
			count.setValue(Integer.toString(e.stack.getCount()));
			count.setResponder(s -> {
				// Only counts from 1 to 99 are stored; anything else turns the field red and
				// leaves the stack's count as it was.
				try { int n = Integer.parseInt(s.trim()); if (n >= 1 && n <= 99) { e.stack.setCount(n); count.setTextColor(0xFFE0E0E0); return; } }
				catch (NumberFormatException ignored) { }
				count.setTextColor(0xFFFF6060);
			});
			ws.add(count);

			EditBox weight = new EditBox(font, left + w - 96, 0, 60, 18, Component.translatable("notquests.config.weight"));
			weight.setValue(Integer.toString(e.weight));
			weight.setResponder(s -> {
				// Any non-negative weight is accepted; a weight of 0 gives the row a 0% chance.
				try { int n = Integer.parseInt(s.trim()); if (n >= 0) { e.weight = n; weight.setTextColor(0xFFE0E0E0); return; } }
				catch (NumberFormatException ignored) { }
				weight.setTextColor(0xFFFF6060);
			});
			ws.add(weight);

			// The captured index stays correct because removing an entry rebuilds every row with
			// fresh indices.
			int index = i;
			ws.add(new FlatButton(left + w - 30, 0, 30, 18, Component.empty(), b -> { entries.remove(index); rebuildWidgets(); })
					.icon(Icon.TRASH, Theme.DANGER));

			for (AbstractWidget aw : ws) addRenderableWidget(aw);
			rowWidgets.add(ws);
		}

		// New entries start with a count of 1 and a weight of 1.
		addRenderableWidget(new FlatButton(width / 2 - 75, height - 52, 150, 18, Component.translatable("notquests.gui.add_entry"),
				b -> minecraft.setScreen(new ItemSelectScreen(this, false, s -> { if (!s.isEmpty()) entries.add(new WeightedItem(s.copyWithCount(1), 1)); })))
				.icon(Icon.PLUS, Theme.COMPLETE));

		addRenderableWidget(new FlatButton(width / 2 - 104, height - 26, 100, 18, Component.translatable("notquests.gui.save"), b -> {
			List<WeightedItem> result = new ArrayList<>();
			// Entries with empty stacks are dropped; the others are handed on as they are.
			for (WeightedItem e : entries) if (!e.stack.isEmpty()) result.add(e);
			minecraft.setScreen(parent);
			callback.accept(result);
		}).textColor(() -> Theme.COMPLETE));
		addRenderableWidget(new FlatButton(width / 2 + 4, height - 26, 100, 18, Component.translatable("notquests.gui.cancel"), b -> onClose()));

		// Clamping comes before layout because a delete may have shortened the list.
		clampScroll();
		layout();
	}

	private void clampScroll() {
		// Example: 12 entries are 288 px tall; with a 250 px area the maximum offset is 38.
		double max = Math.max(0, entries.size() * ROW_H - (listBottom - listTop));
		scroll = Math.max(0, Math.min(scroll, max));
	}

	private void layout() {
		for (int i = 0; i < rowWidgets.size(); i++) {
			int y = (int) (listTop + i * ROW_H - scroll);
			// Hidden rows are still moved, so later scrolling only has to flip visible.
			boolean visible = y >= listTop - 1 && y + ROW_H <= listBottom + 1;
			for (AbstractWidget w : rowWidgets.get(i)) {
				// Example: an 18 px edit box on a row at y lands at y + 2, and a 20 px button at y
				// + 1.
				w.setY(y + (20 - w.getHeight()) / 2 + 1); // centre each widget in a 20px slot
				w.visible = visible;
			}
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Unlike the reward table list, this list just moves the existing widgets instead of
		// rebuilding them.
		scroll -= scrollY * ROW_H;
		clampScroll();
		layout();
		return true;
	}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}

	@Override
	public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		g.fill(0, 0, width, height, Theme.SCREEN);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		super.render(g, mouseX, mouseY, partialTick);
		GuiUtil.centeredString(g, title, width / 2f, 10, Theme.TEXT, false);
		// Same width as in init, so the headers line up with the count and weight fields.
		int w = Math.min(360, width - 20);
		g.drawString(font, Component.translatable("notquests.config.count"), left + w - 146, listTop - 10, Theme.TEXT_DARK, false);
		g.drawString(font, Component.translatable("notquests.config.weight"), left + w - 96, listTop - 10, Theme.TEXT_DARK, false);
		if (entries.isEmpty())
			GuiUtil.centeredString(g, Component.translatable("notquests.gui.no_entries"), width / 2f, listTop + 10, Theme.TEXT_DIM, false);

		// Relative chance percentages, drawn to the right of each row.
		int total = 0;
		// Example: weights 1 and 3 give a total of 4 and show 25% and 75%; %.0f rounds to whole
		// percent.
		for (WeightedItem e : entries) total += e.weight;
		for (int i = 0; i < entries.size(); i++) {
			int y = (int) (listTop + i * ROW_H - scroll);
			if (y < listTop - 1 || y + ROW_H > listBottom + 1) continue;
			// A total of 0 (all weights zero, or no entries) draws no percentages and avoids
			// dividing by zero.
			if (total > 0) {
				// Locale.ROOT keeps the number format the same whatever the system locale.
				String pct = String.format(Locale.ROOT, "%.0f%%", entries.get(i).weight * 100.0 / total);
				g.drawString(font, pct, left + w + 4, y + 7, Theme.TEXT_DARK, false);
			}
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
