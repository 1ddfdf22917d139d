// Stand-in for Minecraft's net.minecraft.core.Direction (the real one can't be had here).
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
