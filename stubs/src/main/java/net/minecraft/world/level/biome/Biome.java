// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome (the real one can't be had here).
package net.minecraft.world.level.biome;

/** Opaque: biomes are told apart by their registry key and tags. */
public class Biome {
}
