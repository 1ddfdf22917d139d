// Stand-in for Minecraft's net.minecraft.core.HolderLookup (the real one can't be had here).
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Handed to codecs; the stand-in's item codec needs nothing from it. */
    interface Provider {
    }
}
