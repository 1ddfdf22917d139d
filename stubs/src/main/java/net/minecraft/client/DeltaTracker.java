// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (the real one can't be had here).
package net.minecraft.client;

public interface DeltaTracker {
    /** Stand-in: what the HUD layers get each tick. */
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
