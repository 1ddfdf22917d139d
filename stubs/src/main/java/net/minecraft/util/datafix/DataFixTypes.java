// Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes (the real one can't be had here).
package net.minecraft.util.datafix;

/** Data fixing is not done here; SavedData.Factory is handed null. */
public enum DataFixTypes {
    LEVEL
}
