// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput (the real one can't be had here).
package net.minecraft.client.gui.narration;

/** Narration is not spoken here. */
public interface NarrationElementOutput {
}
