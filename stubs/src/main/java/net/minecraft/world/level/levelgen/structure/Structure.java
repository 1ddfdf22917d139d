// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure (the real one can't be had here).
package net.minecraft.world.level.levelgen.structure;

/** Opaque: structures are told apart by their registry key and tags. */
public class Structure {
}
