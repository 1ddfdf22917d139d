// Stand-in for Mojang's com.mojang.blaze3d.platform.Window (the real one can't be had here).
package com.mojang.blaze3d.platform;

/** A fixed 854x480 window at GUI scale 2 (no real window opens). */
public class Window {
    public int getScreenWidth() {
        return 854;
    }

    public int getScreenHeight() {
        return 480;
    }

    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
