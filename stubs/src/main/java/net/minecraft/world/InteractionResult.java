// Stand-in for Minecraft's net.minecraft.world.InteractionResult (the real one can't be had here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;
}
