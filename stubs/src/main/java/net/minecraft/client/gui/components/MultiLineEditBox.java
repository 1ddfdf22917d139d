// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineEditBox (the real one can't be had here).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A multi-line text field: keeps its value (at most the character limit) and tells the listener of each change. */
public class MultiLineEditBox extends AbstractWidget {
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = s -> {
    };

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
    }

    public void setCharacterLimit(int limit) {
        this.characterLimit = limit;
    }

    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        valueListener.accept(value);
    }

    public void setValueListener(Consumer<String> listener) {
        this.valueListener = listener;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
