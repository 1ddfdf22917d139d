// Stand-in for Minecraft's net.minecraft.world.item.Rarity (the real one can't be had here).
package net.minecraft.world.item;

/**
 * Lacks Minecraft's per-rarity text colour.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
