/*
 * Shows the reward tables of the currently loaded quest file as a scrolling list of rows, each
 * with an edit and a delete button, plus add and back buttons along the bottom. Row buttons exist
 * only for rows that fit inside the list area, so scrolling and any change of
 * ClientQuestData.version rebuild every widget through init, which recomputes the layout and
 * clamps the scroll offset. render applies the same visibility test, so the row panels and their
 * buttons line up. Editing, deleting and creating all go through ClientEditor.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.RewardTable;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Lists reward tables in the pack; edit or delete one, or add a new one. */
public class RewardTablesScreen extends Screen {
	/**
	 * Row height in pixels, also used as the scroll step for one wheel notch.
	 */
	private static final int ROW_H = 24;

	private final Screen parent;
	/**
	 * Data version captured by the last init; tick compares it with the shared version to notice
	 * changes.
	 */
	private int seenVersion;
	/**
	 * Pixel offset of the list, kept across rebuilds because init only clamps it and never resets
	 * it.
	 */
	private double scroll;

	private int left, listW, listTop, listBottom;

	public RewardTablesScreen(Screen parent) {
		super(Component.translatable("notquests.gui.reward_tables"));
		this.parent = parent;
	}

	/**
	 * Falls back to an empty list when no quest file is loaded, so callers can iterate without a
	 * null check.
	 */
	private List<RewardTable> tables() {
		QuestFile f = ClientQuestData.file;
		return f == null ? List.of() : f.rewardTables;
	}

	@Override
	protected void init() {
		seenVersion = ClientQuestData.version;
		listW = Math.min(360, width - 20);
		left = (width - listW) / 2;
		listTop = 30;
		listBottom = height - 36;

		List<RewardTable> tables = tables();
		// Example: 10 tables are 240 px tall; with a 200 px list area the maximum offset is 40.
		// When everything fits, the maximum is 0.
		double max = Math.max(0, tables.size() * ROW_H - (listBottom - listTop));
		scroll = Math.max(0, Math.min(scroll, max));

		for (int i = 0; i < tables.size(); i++) {
			RewardTable t = tables.get(i);
			int y = (int) (listTop + i * ROW_H - scroll);
			// One pixel of tolerance on each side; a row that sticks out of the list area gets no
			// buttons, and render skips it by the same test.
			if (y < listTop - 1 || y + ROW_H > listBottom + 1) continue;
			// Each button captures the table object itself rather than its index.
			addRenderableWidget(new FlatButton(left + listW - 64, y + 3, 30, 18, Component.empty(), b -> ClientEditor.openEditor(t, this))
					.icon(Icon.PENCIL, Theme.EDIT));
			addRenderableWidget(new FlatButton(left + listW - 32, y + 3, 30, 18, Component.empty(), b -> ClientEditor.delete(List.of(t), this))
					.icon(Icon.TRASH, Theme.DANGER));
		}

		QuestFile f = ClientQuestData.file;
		// f is captured once per init; the add button does nothing while no file is loaded.
		addRenderableWidget(new FlatButton(width / 2 - 104, height - 26, 100, 18, Component.translatable("notquests.gui.add_reward_table"),
				b -> { if (f != null) ClientEditor.createRewardTable(f, this); }).icon(Icon.PLUS, Theme.COMPLETE));
		addRenderableWidget(new FlatButton(width / 2 + 4, height - 26, 100, 18,
				Component.translatable("notquests.gui.back"), b -> onClose()));
	}

	@Override
	public void tick() {
		// rebuildWidgets calls init again, which redraws the list from the new data and records
		// the new version.
		if (seenVersion != ClientQuestData.version) rebuildWidgets();
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Positive scrollY (wheel up) lowers the offset; the rebuild's init clamps it back into
		// range.
		scroll -= scrollY * ROW_H;
		rebuildWidgets();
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
		// The background is drawn by hand instead of through super.render, and renderables come
		// last so the buttons sit above the row panels.
		renderBackground(g, mouseX, mouseY, partialTick);
		GuiUtil.centeredString(g, title, width / 2f, 10, Theme.TEXT, false);

		List<RewardTable> tables = tables();
		if (tables.isEmpty())
			GuiUtil.centeredString(g, Component.translatable("notquests.gui.no_reward_tables"), width / 2f, listTop + 10, Theme.TEXT_DIM, false);

		for (int i = 0; i < tables.size(); i++) {
			RewardTable t = tables.get(i);
			int y = (int) (listTop + i * ROW_H - scroll);
			if (y < listTop - 1 || y + ROW_H > listBottom + 1) continue;
			g.fill(left, y + 1, left + listW, y + ROW_H - 1, Theme.PANEL);
			IconRenderer.render(g, t, left + 4, y + 4, 16f);
			// The width left for the title keeps it clear of the icon on the left and of the two
			// buttons on the right.
			g.drawString(font, GuiUtil.trim(t.getTitle(), listW - 120), left + 26, y + 4, Theme.TEXT, false);
			g.drawString(font, Component.translatable("notquests.gui.n_entries", t.entries.size()), left + 26, y + 13, Theme.TEXT_DARK, false);
		}

		for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
