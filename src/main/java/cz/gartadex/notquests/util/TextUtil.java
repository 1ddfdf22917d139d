package cz.gartadex.notquests.util;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Text helpers: {@code &} formatting codes in quest text, short numbers and namespaced ids.
 *
 * Quest titles, subtitles and descriptions use {@code &} codes: {@code &0}-{@code &f} colours, {@code &l} bold, {@code &o} italic, {@code &n} underlined, {@code &m} strikethrough, {@code &k}
 * obfuscated and {@code &r} reset. As in Minecraft's legacy formatting, a colour code also clears the format codes before it. Anything else after {@code &} is plain text.
 */
public final class TextUtil {

    private static final String[] SUFFIXES = {"K", "M", "B", "T", "Q"};

    private TextUtil() {}

    /**
     * Turns {@code &} codes into styles: an unstyled literal holding one styled literal sibling per run of text.
     */
    public static MutableComponent parse(String text) {
        // Without any '&' there are no codes, so the text comes back as one plain literal with no
        // siblings.
        if (text.indexOf('&') < 0) return Component.literal(text);

        MutableComponent root = Component.literal("");
        var run = new StringBuilder();
        ChatFormatting color = null;
        Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            ChatFormatting code = c == '&' && i + 1 < text.length() ? ChatFormatting.getByCode(text.charAt(i + 1)) : null;
            if (code == null) {
                // Unknown codes and a trailing '&' stay in the text.
                run.append(c);
                continue;
            }

            // Flush the text so far in the style it was written in, before this code changes the
            // style.
            append(root, run, color, formats);
            // Skip the code character, so it never reaches the text.
            i++;
            if (code == ChatFormatting.RESET) {
                color = null;
                formats.clear();
            } else if (code.isFormat()) {
                // Format codes add up and keep the current colour: "&l&oA" is bold and italic.
                formats.add(code);
            } else {
                color = code;
                // As in legacy formatting, a colour drops earlier formats: "&lA&cB" gives a bold A
                // and a red B that is not bold.
                formats.clear();
            }
        }

        // The text after the last code still needs its own sibling.
        append(root, run, color, formats);
        return root;
    }

    /** Adds the pending run as a styled sibling and empties it. */
    private static void append(MutableComponent root, StringBuilder run, @Nullable ChatFormatting color, Set<ChatFormatting> formats) {
        // Codes in a row, or a code at the very end, leave an empty run that adds no sibling.
        if (run.length() == 0) return;
        MutableComponent part = Component.literal(run.toString());
        if (color != null) part = part.withStyle(color);
        for (ChatFormatting format : formats) part = part.withStyle(format);
        root.append(part);
        run.setLength(0);
    }

    /**
     * Removes the {@code &} codes that {@link #parse} understands, leaving unknown ones.
     */
    public static String stripCodes(String text) {
        if (text.indexOf('&') < 0) return text;
        var sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Same test as in parse, so stripped text equals the parsed text without its styles.
            if (c == '&' && i + 1 < text.length() && ChatFormatting.getByCode(text.charAt(i + 1)) != null) {
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A count short enough for an item slot: {@code 999}, {@code 1.2K}, {@code 12K}, {@code 1.5M}, {@code 2B}. Rounds down, so a count never shows more than it is.
     */
    public static String formatLong(long value) {
        // Long.MIN_VALUE has no positive counterpart; the one-off difference is invisible once shortened.
        long abs = value == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(value);
        // Below 1000 the full number is printed, negatives down to -999 included.
        if (abs < 1000L) return Long.toString(value);

        int unit = 0;
        long scale = 1000L;
        // The loop stops at Q, so the largest values keep more than three digits: Long.MAX_VALUE
        // gives 9223Q. The scale stays at or below 10^15, so it cannot overflow.
        while (unit < SUFFIXES.length - 1 && abs / scale >= 1000L) {
            scale *= 1000L;
            unit++;
        }

        long whole = abs / scale;
        var sb = new StringBuilder();
        // The sign comes from value and the digits from abs, so -1500 gives -1.5K.
        if (value < 0) sb.append('-');
        sb.append(whole);
        // One decimal only below 10, e.g. 1.2K but 12K.
        if (whole < 10L) {
            // 1234 gives scale 1000, whole 1 and tenth 1234 / 100 % 10 = 2, so "1.2K". 1999 gives
            // "1.9K", and 1050 gives "1K" because a zero tenth is left out.
            long tenth = abs / (scale / 10L) % 10L;
            if (tenth != 0L) sb.append('.').append(tenth);
        }
        return sb.append(SUFFIXES[unit]).toString();
    }

    /**
     * Parses an id typed by a user: trimmed, one leading {@code #} (tag marker) dropped, no namespace meaning {@code minecraft}.
     *
     * @return null when blank or not a valid id
     */
    @Nullable
    public static ResourceLocation rl(@Nullable String id) {
        if (id == null) return null;
        String s = id.trim();
        // Only one '#' is dropped, so "##stone" keeps a '#'.
        if (s.startsWith("#")) s = s.substring(1);
        // Checked after the '#' is dropped, so a lone "#" gives null and not an empty id.
        if (s.isBlank()) return null;
        return ResourceLocation.tryParse(s);
    }

    /**
     * A readable name for an id when no translation exists: {@code minecraft:story/mine_stone} gives {@code Mine Stone}.
     */
    public static String prettyId(String id) {
        String s = id.trim();
        // Keep whatever follows the later of the last '/' and the last ':'. With neither, both are
        // -1 and the whole string stays.
        s = s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf(':')) + 1);
        var sb = new StringBuilder();
        for (String word : s.split("_")) {
            // A doubled, leading or trailing '_' makes an empty word, which adds no space.
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            // Only the first letter is raised, so "mine_TNT" gives "Mine TNT". Locale.ROOT keeps
            // the result the same whatever the default locale is.
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        // An id with nothing after its last separator is shown as it is.
        return sb.length() == 0 ? id : sb.toString();
    }
}
