// Stand-in for Minecraft's net.minecraft.client.gui.Font (the real one can't be had here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide; styles are dropped. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    /**
     * Every char counts here, so a legacy formatting code such as the section sign and its letter
     * adds 12 px, where the game's font gives it no width.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        // Bold characters are no wider here, where the game adds a pixel for each one.
        text.accept((pos, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / CHAR_WIDTH);
        int cps = text.codePointCount(0, text.length());
        return fit >= cps ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return FormattedText.of(plainSubstrByWidth(text.getString(), maxWidth));
    }

    /** Wraps at spaces (and at line breaks); a word longer than the width is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth || line.isEmpty() && word.isEmpty()) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(line(line));
                }
                line = word;
                while (width(line) > maxWidth) {
                    String head = plainSubstrByWidth(line, maxWidth);
                    if (head.isEmpty()) {
                        head = line.substring(0, line.offsetByCodePoints(0, 1));
                    }
                    lines.add(line(head));
                    line = line.substring(head.length());
                }
            }
            lines.add(line(line));
        }
        return lines;
    }

    private static FormattedCharSequence line(String text) {
        return Language.getInstance().getVisualOrder(FormattedText.of(text));
    }
}
