// Stand-in for Mojang's Brigadier com.mojang.brigadier.Message (the real one can't be had here).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
