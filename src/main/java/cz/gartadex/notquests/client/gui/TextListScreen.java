/*
 * Edits a list of strings as one block of text, one entry per line, and passes the resulting list
 * to the callback on save. The text field mirrors the box through a value listener, so when init
 * runs again the new box is filled with the edited text rather than the original lines. Cancel and
 * onClose return to the parent without calling the callback.
 */
package cz.gartadex.notquests.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Edits a multi-line text list — one line per entry. */
public class TextListScreen extends Screen {
	private final Screen parent;
	private final Consumer<List<String>> callback;
	/**
	 * Holds the current text between init calls; the constructor joins the starting lines with
	 * newlines.
	 */
	private String text;
	private MultiLineEditBox box;

	public TextListScreen(Screen parent, Component title, List<String> lines, Consumer<List<String>> callback) {
		super(title);
		this.parent = parent;
		this.callback = callback;
		text = String.join("\n", lines);
	}

	@Override
	protected void init() {
		int w = Math.min(420, width - 20);
		int h = height - 80;
		box = new MultiLineEditBox(font, (width - w) / 2, 30, w, h, Component.translatable("notquests.gui.text_hint"), title);
		// The box allows up to 65536 characters.
		box.setCharacterLimit(65536);
		box.setValue(text);
		box.setValueListener(s -> text = s);
		addRenderableWidget(box);
		setInitialFocus(box);

		int bw = 100;
		addRenderableWidget(new FlatButton(width / 2 - bw - 4, height - 26, bw, 18, Component.translatable("notquests.gui.save"), b -> {
			// The limit of -1 keeps trailing empty strings, so inner blank lines survive; only the
			// trailing ones are stripped next. Example: "a\n\nb\n\n" splits to [a, "", b, "", ""]
			// and is saved as [a, "", b]; empty text gives [""], which ends up as an empty list.
			List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
			while (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) lines.remove(lines.size() - 1);
			// The parent is shown before the callback runs, so a screen the callback opens
			// replaces the parent.
			minecraft.setScreen(parent);
			callback.accept(lines);
		}).textColor(() -> Theme.COMPLETE));
		addRenderableWidget(new FlatButton(width / 2 + 4, height - 26, bw, 18, Component.translatable("notquests.gui.cancel"),
				b -> minecraft.setScreen(parent)));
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
		// super.render draws the background through the override below, then the box and buttons.
		super.render(g, mouseX, mouseY, partialTick);
		GuiUtil.centeredString(g, title, width / 2f, 10, Theme.TEXT, false);
		GuiUtil.centeredString(g, Component.translatable("notquests.gui.format_hint"), width / 2f, height - 40, Theme.TEXT_DARK, false);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
