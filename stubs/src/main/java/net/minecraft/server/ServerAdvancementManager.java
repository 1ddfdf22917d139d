// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager (the real one can't be had here).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The vanilla advancements that the mod's files name, and a few around them. */
public class ServerAdvancementManager {
    /**
     * id, parent ("" for a root), icon item ("" for no display), English title, criteria: groups split
     * by spaces (all needed), a group's alternatives by '|' (one is enough).
     */
    private static final String[][] ADVANCEMENTS = {
            {"story/root", "", "grass_block", "Minecraft", "crafting_table"},
            {"story/mine_stone", "story/root", "wooden_pickaxe", "Stone Age", "get_stone"},
            {"story/upgrade_tools", "story/mine_stone", "stone_pickaxe", "Getting an Upgrade", "stone_pickaxe"},
            {"story/smelt_iron", "story/upgrade_tools", "iron_ingot", "Acquire Hardware", "iron"},
            {"story/enter_the_nether", "story/smelt_iron", "flint_and_steel", "We Need to Go Deeper", "entered_nether"},
            {"adventure/root", "", "map", "Adventure", "killed_something|killed_by_something"},
            {"adventure/kill_a_mob", "adventure/root", "iron_sword", "Monster Hunter",
                    "minecraft:zombie|minecraft:skeleton|minecraft:creeper|minecraft:spider"},
            {"adventure/adventuring_time", "adventure/root", "diamond_boots", "Adventuring Time",
                    "minecraft:plains minecraft:forest minecraft:desert minecraft:taiga"},
            {"recipes/root", "", "", "", "impossible"},
            {"recipes/decorations/crafting_table", "recipes/root", "", "", "has_planks|has_the_recipe"}};

    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();
    private final AdvancementTree tree = new AdvancementTree();

    public ServerAdvancementManager() {
        // Only these ten advancements are built, some with fewer criteria than in the game
        // (Monster Hunter takes one of four mobs, Adventuring Time four biomes), and every
        // description is empty; the public manager loads all advancements from data packs.
        for (String[] a : ADVANCEMENTS) {
            List<List<String>> requirements = new ArrayList<>();
            for (String group : a[4].split(" ")) requirements.add(Arrays.asList(group.split("\\|")));
            Optional<DisplayInfo> display = Optional.empty();
            if (!a[2].isEmpty()) {
                String key = "advancements." + a[0].replace('/', '.') + ".title";
                BuiltInRegistries.nameEntry(key, a[0], a[3]);
                display = Optional.of(new DisplayInfo(new ItemStack(BuiltInRegistries.ITEM.get(mc(a[2]))),
                        Component.translatable(key), Component.empty()));
            }
            Optional<ResourceLocation> parent = a[1].isEmpty() ? Optional.empty() : Optional.of(mc(a[1]));
            add(new AdvancementHolder(mc(a[0]), new Advancement(parent, display, new AdvancementRequirements(requirements))));
        }
    }

    private static ResourceLocation mc(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /** Stand-in: adds (or replaces) an advancement. */
    public void add(AdvancementHolder holder) {
        advancements.put(holder.id(), holder);
        tree.clear();
        tree.addAll(advancements.values());
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }
}
