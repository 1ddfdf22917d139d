// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet (the real one can't be had here).
package net.minecraft.world.level.storage.loot.parameters;

/** Opaque: the stand-in checks no parameters. */
public class LootContextParamSet {
}
