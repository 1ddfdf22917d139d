// Stand-in for Mojang's Brigadier com.mojang.brigadier.StringReader (the real one can't be had here).
package com.mojang.brigadier;

/** A cursor over the command line; arguments are separated by single spaces. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Reads up to the next space or the end. */
    public String readUnquotedString() {
        // Takes any non-space character; Brigadier's stops outside 0-9A-Za-z_-.+
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }
}
