// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (the real one can't be had here).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field: keeps its value (at most maxLength chars) and tells the responder of each change. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int textColor = 0xFFE0E0E0;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /**
     * No filter is checked, so any text is taken, where the game leaves the value alone when its
     * filter refuses the text.
     */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        onValueChange();
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            onValueChange();
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * The select flag is ignored, as there is no selection here.
     */
    public void moveCursorToStart(boolean select) {
        cursor = 0;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
