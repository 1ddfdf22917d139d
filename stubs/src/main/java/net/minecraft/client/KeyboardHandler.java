// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler (the real one can't be had here).
package net.minecraft.client;

/** Keeps the clipboard text in memory. */
public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
    }

    /** Stand-in: what was last put on the clipboard. */
    public String getClipboard() {
        return clipboard;
    }
}
