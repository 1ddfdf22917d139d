// Stand-in for Minecraft's net.minecraft.network.chat.TextColor (the real one can't be had here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    /** The colour of a colour code; null for format codes and RESET. */
    @Nullable
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer rgb = formatting.getColor();
        return rgb == null ? null : new TextColor(rgb);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // Always prints #RRGGBB here; Minecraft prints a colour code's name instead.
        return String.format("#%06X", value);
    }
}
