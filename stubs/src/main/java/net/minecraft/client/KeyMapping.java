// Stand-in for Minecraft's net.minecraft.client.KeyMapping (the real one can't be had here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A key binding that counts its presses; {@link #click()} presses it. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        // Key type and scan code are ignored, unlike Minecraft's.
        return keyCode == this.keyCode;
    }

    /** Stand-in: one press, for the next {@link #consumeClick()}. */
    public void click() {
        clickCount++;
    }
}
