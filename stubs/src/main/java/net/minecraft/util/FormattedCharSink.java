// Stand-in for Minecraft's net.minecraft.util.FormattedCharSink (the real one can't be had here).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one code point; false stops the walk. */
    boolean accept(int position, Style style, int codePoint);
}
