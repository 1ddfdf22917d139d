// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (the real one can't be had here).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

/** A piece of text for layout; here only its plain string is kept. */
public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(Arrays.asList(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return () -> {
            StringBuilder sb = new StringBuilder();
            for (FormattedText part : parts) sb.append(part.getString());
            return sb.toString();
        };
    }
}
