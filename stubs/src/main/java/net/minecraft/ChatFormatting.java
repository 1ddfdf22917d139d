// Stand-in for Minecraft's net.minecraft.ChatFormatting (the real one can't be had here).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** The 16 colours and the format codes of the '§' / '&' colour-code scheme. */
public enum ChatFormatting {
    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', false);

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;
    private final boolean isFormat;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.isFormat = false;
        this.color = color;
    }

    ChatFormatting(char code, boolean isFormat) {
        this.code = code;
        this.isFormat = isFormat;
        this.color = null;
    }

    public boolean isFormat() {
        return isFormat;
    }

    /** The rgb of a colour; null for the format codes and RESET. */
    @Nullable
    public Integer getColor() {
        return color;
    }

    /** The formatting for a code char (either case), or null. */
    @Nullable
    public static ChatFormatting getByCode(char code) {
        char c = Character.toLowerCase(code);
        for (ChatFormatting f : values()) {
            if (f.code == c) return f;
        }
        return null;
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
