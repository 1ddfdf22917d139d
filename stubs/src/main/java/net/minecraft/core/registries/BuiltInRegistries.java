// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (the real one can't be had here).
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The built-in registries, holding just the vanilla entries that the mod's own files name (and a few
 * neighbours). Blocks and items are filled here; entity types, sounds and stats fill themselves when
 * their classes load, which the end of this initializer makes sure of.
 */
public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "root")));
    /**
     * The registries hold only the blocks and items listed below plus what the entity, sound and
     * stat classes add, unlike the game's, which hold every vanilla entry.
     */
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE =
            add(new DefaultedMappedRegistry<>("minecraft:pig", Registries.ENTITY_TYPE));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<ResourceLocation> CUSTOM_STAT = add(new MappedRegistry<>(Registries.CUSTOM_STAT));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));

    /** Blocks, each with its block item: "id" or "id=English name". */
    private static final String[] BLOCKS = {
            "air", "stone", "grass_block", "dirt", "cobblestone", "sand", "oak_planks", "oak_sapling",
            "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log",
            "coal_ore", "iron_ore", "diamond_ore", "obsidian", "mossy_stone_bricks", "crafting_table", "furnace",
            "chest", "trapped_chest", "ender_chest", "barrel", "torch", "netherrack", "end_stone",
            "command_block", "barrier"};
    /** Other items: "id", "id:max stack size", with "=English name" after either. */
    private static final String[] ITEMS = {
            "book", "paper", "compass", "map=Empty Map", "knowledge_book:1", "lime_dye",
            "experience_bottle=Bottle o' Enchanting", "spyglass:1", "chest_minecart:1=Minecart with Chest",
            "stick", "coal", "iron_ingot", "gold_ingot", "diamond", "emerald", "bread", "apple", "golden_apple",
            "nether_star", "ender_pearl:16", "egg:16", "rotten_flesh", "bone", "gunpowder",
            "wooden_pickaxe:1", "stone_pickaxe:1", "iron_pickaxe:1", "diamond_pickaxe:1",
            "iron_sword:1", "diamond_sword:1", "flint_and_steel:1", "diamond_boots:1",
            "zombie_spawn_egg", "skeleton_spawn_egg", "creeper_spawn_egg", "spider_spawn_egg",
            "cow_spawn_egg", "pig_spawn_egg", "sheep_spawn_egg", "villager_spawn_egg"};
    private static final String[] BLOCK_TAGS = {
            "logs: oak_log spruce_log birch_log jungle_log acacia_log dark_oak_log",
            "oak_logs: oak_log", "planks: oak_planks", "saplings: oak_sapling",
            "base_stone_overworld: stone", "coal_ores: coal_ore", "iron_ores: iron_ore", "diamond_ores: diamond_ore"};
    private static final String[] ITEM_TAGS = {
            "logs: oak_log spruce_log birch_log jungle_log acacia_log dark_oak_log",
            "oak_logs: oak_log", "planks: oak_planks", "saplings: oak_sapling", "coals: coal",
            "pickaxes: wooden_pickaxe stone_pickaxe iron_pickaxe diamond_pickaxe", "swords: iron_sword diamond_sword"};

    static {
        for (String entry : BLOCKS) {
            String[] e = entry.split("=", 2);
            Block block = Registry.register(BLOCK, mc(e[0]), new Block());
            Registry.register(ITEM, mc(e[0]), new BlockItem(block, new Item.Properties()));
            nameEntry("block.minecraft." + e[0], e[0], e.length > 1 ? e[1] : null);
        }
        for (String entry : ITEMS) {
            String[] e = entry.split("=", 2);
            String[] idAndSize = e[0].split(":");
            Item.Properties props = new Item.Properties();
            if (idAndSize.length > 1) props.stacksTo(Integer.parseInt(idAndSize[1]));
            String id = idAndSize[0];
            Registry.register(ITEM, mc(id), id.endsWith("_spawn_egg") ? new SpawnEggItem(props) : new Item(props));
            nameEntry("item.minecraft." + id, id, e.length > 1 ? e[1] : null);
        }
        // Tags are bound here from these fixed lists; in the game they are loaded from data packs.
        bindTags(BLOCK, BLOCK_TAGS);
        bindTags(ITEM, ITEM_TAGS);
        // entity types, sounds and custom stats register themselves as their classes load
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            lookup.ensureInitialized(EntityType.class);
            lookup.ensureInitialized(SoundEvents.class);
            lookup.ensureInitialized(Stats.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <R extends Registry<?>> R add(R registry) {
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }

    private static ResourceLocation mc(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /**
     * Stand-in: binds "name: member member ..." lines as minecraft tags of {@code registry} (minecraft ids).
     */
    public static void bindTags(Registry<?> registry, String... lines) {
        // The game's class has neither this method nor nameEntry.
        for (String line : lines) {
            String[] parts = line.split(":", 2);
            List<ResourceLocation> members = new ArrayList<>();
            for (String id : parts[1].trim().split("\\s+")) members.add(ResourceLocation.tryParse(id));
            ((MappedRegistry<?>) registry).bindTag(mc(parts[0].trim()), members);
        }
    }

    /**
     * Stand-in: gives the language key {@code key} an English name: {@code name} when given, else the
     * id's words capitalised ("oak_log" gives "Oak Log").
     */
    public static void nameEntry(String key, String id, @Nullable String name) {
        if (name == null) {
            StringBuilder sb = new StringBuilder();
            for (String word : id.substring(id.lastIndexOf('/') + 1).split("_")) {
                if (word.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            name = sb.toString();
        }
        Language.getInstance().register(key, name);
    }
}
