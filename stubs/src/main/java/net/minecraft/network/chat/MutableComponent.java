// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (the real one can't be had here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

/**
 * The one Component kind here. Its own contents are either literal text or a translation key
 * with arguments (and an optional fallback); the style and siblings change in place.
 */
public class MutableComponent implements Component {
    static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** Literal text, or the translation key. */
    final String text;
    final boolean translatable;
    @Nullable
    final String fallback;
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, boolean translatable, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.fallback = fallback;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) {
        return setStyle(modifier.apply(style));
    }

    /** The given style's set fields over this one's. */
    public MutableComponent withStyle(Style style) {
        return setStyle(style.applyTo(this.style));
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return setStyle(style.applyFormat(formatting));
    }

    public MutableComponent withStyle(ChatFormatting... formattings) {
        return setStyle(style.applyFormats(formattings));
    }

    /** A new component with the same contents and style and a new list of the same siblings. */
    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, translatable, fallback, args);
        c.siblings.addAll(siblings);
        c.style = style;
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    /** This component's own text, without its siblings. */
    String contentsString() {
        if (!translatable) return text;
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(text, fallback) : language.getOrDefault(text);
        try {
            return fill(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    /** Replaces %s, %1$s and %% in a translation. */
    private String fill(String format) {
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int end = 0;
        while (m.find()) {
            // Text between placeholders is copied as is, stray percent signs included; Minecraft
            // rejects a format whose plain text still holds a percent sign and shows it unfilled,
            // so "%s is 50% off" with argument X gives "X is 50% off" here but the raw format
            // there.
            sb.append(format, end, m.start());
            end = m.end();
            String type = m.group(2);
            if ("%".equals(type) && "%%".equals(m.group())) {
                sb.append('%');
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) {
                    throw new IllegalArgumentException("Invalid index " + index + " in '" + format + "'");
                }
                Object arg = args[index];
                sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                throw new IllegalArgumentException("Unsupported format '" + m.group() + "'");
            }
        }
        sb.append(format, end, format.length());
        return sb.toString();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        // Parts stay in logical order in this stub, while Minecraft gets this sequence from the
        // current Language, which can reorder right-to-left text.
        List<FormattedCharSequence> parts = new ArrayList<>();
        collect(parts, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    private void collect(List<FormattedCharSequence> parts, Style parent) {
        Style merged = style.applyTo(parent);
        parts.add(FormattedCharSequence.forward(contentsString(), merged));
        for (Component sibling : siblings) {
            if (sibling instanceof MutableComponent m) {
                m.collect(parts, merged);
            } else {
                parts.add(FormattedCharSequence.forward(sibling.getString(), sibling.getStyle().applyTo(merged)));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && text.equals(c.text) && translatable == c.translatable
            && Objects.equals(fallback, c.fallback) && Arrays.equals(args, c.args)
            && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, fallback, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (translatable) {
            sb.append("translation{key='").append(text).append('\'');
            if (fallback != null) sb.append(", fallback='").append(fallback).append('\'');
            sb.append(", args=").append(Arrays.toString(args)).append('}');
        } else {
            sb.append("literal{").append(text).append('}');
        }
        if (!style.isEmpty()) sb.append("[style=").append(style).append(']');
        if (!siblings.isEmpty()) sb.append("[siblings=").append(siblings).append(']');
        return sb.toString();
    }
}
