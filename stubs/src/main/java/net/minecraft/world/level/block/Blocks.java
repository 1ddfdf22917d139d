// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (the real one can't be had here).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Handles on entries of {@link BuiltInRegistries#BLOCK}, which registers them. */
public class Blocks {
    public static final Block AIR = get("air");
    public static final Block DIAMOND_ORE = get("diamond_ore");

    /**
     * Throws for an unregistered id; Minecraft's Blocks registers each block itself.
     */
    private static Block get(String id) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("minecraft", id);
        if (!BuiltInRegistries.BLOCK.containsKey(rl)) throw new IllegalStateException("Missing block " + rl);
        return BuiltInRegistries.BLOCK.get(rl);
    }
}
