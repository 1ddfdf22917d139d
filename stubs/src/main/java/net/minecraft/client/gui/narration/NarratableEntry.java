// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry (the real one can't be had here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
