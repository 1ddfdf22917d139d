// Stand-in for Minecraft's net.minecraft.server.ReloadableServerRegistries (the real one can't be had here).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** id, rolls "min-max", then entries "item weight min-max". */
    private static final String[][] LOOT_TABLES = {
            {"chests/simple_dungeon", "1-3", "bread 20 1-1", "iron_ingot 10 1-4", "gold_ingot 5 1-4",
                    "golden_apple 15 1-1", "diamond 2 1-1", "bone 10 1-8", "gunpowder 10 1-8"},
            {"chests/abandoned_mineshaft", "2-4", "coal 10 3-8", "iron_ingot 10 1-5", "bread 15 1-3",
                    "torch 15 1-16", "diamond 3 1-2"},
            {"chests/spawn_bonus_chest", "3-3", "apple 5 1-2", "bread 3 1-2", "stick 10 1-12", "oak_log 3 1-3"},
            {"entities/zombie", "1-1", "rotten_flesh 1 0-2"}};

    private ReloadableServerRegistries() {
    }

    public static class Holder {
        private final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();

        public Holder() {
            // Only these four tables are known; in the game every vanilla loot table is loaded
            // from data packs.
            for (String[] t : LOOT_TABLES) {
                List<LootTable.Entry> entries = new ArrayList<>();
                for (int i = 2; i < t.length; i++) {
                    String[] e = t[i].split(" ");
                    int[] range = range(e[2]);
                    entries.add(new LootTable.Entry(BuiltInRegistries.ITEM.get(mc(e[0])), Integer.parseInt(e[1]), range[0], range[1]));
                }
                int[] rolls = range(t[1]);
                register(mc(t[0]), new LootTable(rolls[0], rolls[1], entries));
            }
        }

        private static int[] range(String s) {
            String[] p = s.split("-");
            return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])};
        }

        private static ResourceLocation mc(String path) {
            return ResourceLocation.fromNamespaceAndPath("minecraft", path);
        }

        /** Stand-in: adds (or replaces) a loot table. */
        public void register(ResourceLocation id, LootTable table) {
            lootTables.put(id, table);
        }

        /** The table, or {@link LootTable#EMPTY} for an unknown id. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key.location(), LootTable.EMPTY);
        }

        public Collection<ResourceLocation> getKeys(ResourceKey<? extends Registry<?>> registry) {
            // Only loot table ids are listed; the public holder also lists the ids of the other
            // reloadable registries, predicates and item modifiers, for which this gives an empty
            // list.
            return registry.equals(Registries.LOOT_TABLE) ? List.copyOf(lootTables.keySet()) : List.of();
        }
    }
}
