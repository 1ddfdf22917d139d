// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (the real one can't be had here).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Handles on entries of {@link BuiltInRegistries#BLOCK}, which registers them. */
public class Blocks {
    public static final Block AIR = get("air");
    public static final Block STONE = get("stone");
    public static final Block GRASS_BLOCK = get("grass_block");
    public static final Block DIRT = get("dirt");
    public static final Block OAK_LOG = get("oak_log");
    public static final Block BIRCH_LOG = get("birch_log");
    public static final Block DIAMOND_ORE = get("diamond_ore");
    public static final Block CHEST = get("chest");

    private static Block get(String id) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("minecraft", id);
        if (!BuiltInRegistries.BLOCK.containsKey(rl)) throw new IllegalStateException("Missing block " + rl);
        return BuiltInRegistries.BLOCK.get(rl);
    }
}
