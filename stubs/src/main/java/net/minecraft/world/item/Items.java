// Stand-in for Minecraft's net.minecraft.world.item.Items (the real one can't be had here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Handles on entries of {@link BuiltInRegistries#ITEM}, which registers them. */
public class Items {
    public static final Item AIR = get("air");
    public static final Item BARRIER = get("barrier");
    public static final Item BOOK = get("book");
    public static final Item CHEST = get("chest");
    public static final Item IRON_SWORD = get("iron_sword");
    public static final Item COMPASS = get("compass");
    public static final Item OBSIDIAN = get("obsidian");
    public static final Item OAK_SAPLING = get("oak_sapling");
    public static final Item MOSSY_STONE_BRICKS = get("mossy_stone_bricks");
    public static final Item KNOWLEDGE_BOOK = get("knowledge_book");
    public static final Item LIME_DYE = get("lime_dye");
    public static final Item EXPERIENCE_BOTTLE = get("experience_bottle");
    public static final Item PAPER = get("paper");
    public static final Item SPYGLASS = get("spyglass");
    public static final Item COMMAND_BLOCK = get("command_block");
    public static final Item ENDER_CHEST = get("ender_chest");
    public static final Item TRAPPED_CHEST = get("trapped_chest");
    public static final Item BARREL = get("barrel");
    public static final Item CHEST_MINECART = get("chest_minecart");
    public static final Item NETHERRACK = get("netherrack");
    public static final Item END_STONE = get("end_stone");
    public static final Item GRASS_BLOCK = get("grass_block");
    public static final Item DIAMOND = get("diamond");
    public static final Item EMERALD = get("emerald");
    public static final Item IRON_INGOT = get("iron_ingot");
    public static final Item BREAD = get("bread");
    public static final Item OAK_LOG = get("oak_log");
    public static final Item BIRCH_LOG = get("birch_log");
    public static final Item SPRUCE_LOG = get("spruce_log");
    public static final Item APPLE = get("apple");
    public static final Item COBBLESTONE = get("cobblestone");
    public static final Item STONE = get("stone");
    public static final Item TORCH = get("torch");
    public static final Item NETHER_STAR = get("nether_star");
    public static final Item GOLDEN_APPLE = get("golden_apple");
    public static final Item ENDER_PEARL = get("ender_pearl");
    public static final Item DIAMOND_PICKAXE = get("diamond_pickaxe");

    private static Item get(String id) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("minecraft", id);
        // Throws for an id not yet in the registry, so the registry must hold every one of these
        // ids before this class loads; vanilla Items creates and registers each item itself.
        if (!BuiltInRegistries.ITEM.containsKey(rl)) throw new IllegalStateException("Missing item " + rl);
        return BuiltInRegistries.ITEM.get(rl);
    }
}
