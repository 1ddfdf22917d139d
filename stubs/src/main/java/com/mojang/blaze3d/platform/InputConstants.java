// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants (the real one can't be had here).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
