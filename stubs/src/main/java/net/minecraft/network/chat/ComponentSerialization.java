// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization (the real one can't be had here).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Components on the wire: contents, translation arguments, style and siblings. */
public final class ComponentSerialization {
    /**
     * This stub writes its own field-by-field layout, while Minecraft's codec sends components as
     * NBT built from the component codec, so bytes written by one cannot be read by the other.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
        StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private static final int ARG_STRING = 0;
    private static final int ARG_COMPONENT = 1;
    private static final int ARG_INT = 2;
    private static final int ARG_LONG = 3;
    private static final int ARG_FLOAT = 4;
    private static final int ARG_DOUBLE = 5;
    private static final int ARG_BOOLEAN = 6;

    private ComponentSerialization() {
    }

    private static void write(FriendlyByteBuf buf, Component c) {
        if (c instanceof MutableComponent m) {
            buf.writeBoolean(m.translatable);
            buf.writeUtf(m.text);
            if (m.translatable) {
                buf.writeBoolean(m.fallback != null);
                if (m.fallback != null) buf.writeUtf(m.fallback);
                buf.writeVarInt(m.args.length);
                for (Object arg : m.args) writeArg(buf, arg);
            }
        } else {
            buf.writeBoolean(false);
            buf.writeUtf(c.getString());
        }
        writeStyle(buf, c.getStyle());
        List<Component> siblings = c instanceof MutableComponent ? c.getSiblings() : List.of();
        buf.writeVarInt(siblings.size());
        for (Component sibling : siblings) write(buf, sibling);
    }

    private static Component read(FriendlyByteBuf buf) {
        boolean translatable = buf.readBoolean();
        String text = buf.readUtf();
        MutableComponent c;
        if (translatable) {
            String fallback = buf.readBoolean() ? buf.readUtf() : null;
            Object[] args = new Object[buf.readVarInt()];
            for (int i = 0; i < args.length; i++) args[i] = readArg(buf);
            c = new MutableComponent(text, true, fallback, args.length == 0 ? MutableComponent.NO_ARGS : args);
        } else {
            c = Component.literal(text);
        }
        c.setStyle(readStyle(buf));
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) c.append(read(buf));
        return c;
    }

    private static void writeArg(FriendlyByteBuf buf, Object arg) {
        if (arg instanceof Component c) {
            buf.writeVarInt(ARG_COMPONENT);
            write(buf, c);
        } else if (arg instanceof Integer i) {
            buf.writeVarInt(ARG_INT).writeInt(i);
        } else if (arg instanceof Long l) {
            buf.writeVarInt(ARG_LONG).writeLong(l);
        } else if (arg instanceof Float f) {
            buf.writeVarInt(ARG_FLOAT).writeFloat(f);
        } else if (arg instanceof Double d) {
            buf.writeVarInt(ARG_DOUBLE).writeDouble(d);
        } else if (arg instanceof Boolean b) {
            buf.writeVarInt(ARG_BOOLEAN).writeBoolean(b);
        } else {
            buf.writeVarInt(ARG_STRING).writeUtf(String.valueOf(arg));
        }
    }

    private static Object readArg(FriendlyByteBuf buf) {
        int kind = buf.readVarInt();
        return switch (kind) {
            case ARG_COMPONENT -> read(buf);
            case ARG_INT -> buf.readInt();
            case ARG_LONG -> buf.readLong();
            case ARG_FLOAT -> buf.readFloat();
            case ARG_DOUBLE -> buf.readDouble();
            case ARG_BOOLEAN -> buf.readBoolean();
            case ARG_STRING -> buf.readUtf();
            default -> throw new IllegalStateException("Unknown argument kind " + kind);
        };
    }

    private static void writeStyle(FriendlyByteBuf buf, Style s) {
        buf.writeBoolean(s.color != null);
        if (s.color != null) buf.writeInt(s.color.getValue());
        writeFlag(buf, s.bold);
        writeFlag(buf, s.italic);
        writeFlag(buf, s.underlined);
        writeFlag(buf, s.strikethrough);
        writeFlag(buf, s.obfuscated);
        buf.writeBoolean(s.clickEvent != null);
        if (s.clickEvent != null) {
            buf.writeVarInt(s.clickEvent.getAction().ordinal());
            buf.writeUtf(s.clickEvent.getValue());
        }
        // Only show_text tooltips are kept, since this stub's HoverEvent has no other action;
        // Minecraft also carries item and entity tooltips.
        Component hover = s.hoverEvent == null ? null : s.hoverEvent.getValue(HoverEvent.Action.SHOW_TEXT);
        buf.writeBoolean(hover != null);
        if (hover != null) write(buf, hover);
    }

    private static Style readStyle(FriendlyByteBuf buf) {
        TextColor color = buf.readBoolean() ? TextColor.fromRgb(buf.readInt()) : null;
        Boolean bold = readFlag(buf);
        Boolean italic = readFlag(buf);
        Boolean underlined = readFlag(buf);
        Boolean strikethrough = readFlag(buf);
        Boolean obfuscated = readFlag(buf);
        ClickEvent click = buf.readBoolean()
            ? new ClickEvent(ClickEvent.Action.values()[buf.readVarInt()], buf.readUtf()) : null;
        HoverEvent hover = buf.readBoolean() ? new HoverEvent(HoverEvent.Action.SHOW_TEXT, read(buf)) : null;
        Style s = new Style(color, bold, italic, underlined, strikethrough, obfuscated, click, hover);
        return s.equals(Style.EMPTY) ? Style.EMPTY : s;
    }

    /** 0 = unset, 1 = false, 2 = true. */
    private static void writeFlag(FriendlyByteBuf buf, Boolean flag) {
        buf.writeByte(flag == null ? 0 : flag ? 2 : 1);
    }

    private static Boolean readFlag(FriendlyByteBuf buf) {
        byte b = buf.readByte();
        return b == 0 ? null : b == 2;
    }
}
