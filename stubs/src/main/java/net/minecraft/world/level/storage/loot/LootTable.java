// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable (the real one can't be had here).
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** One pool: rolls between minRolls and maxRolls times, each roll one weighted entry with a count from min to max. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(0, 0, List.of());

    private final int minRolls;
    private final int maxRolls;
    private final List<Entry> entries;

    public LootTable(int minRolls, int maxRolls, List<Entry> entries) {
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
        this.entries = List.copyOf(entries);
    }

    /** Rolls with the level's random. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        ObjectArrayList<ItemStack> result = new ObjectArrayList<>();
        int total = 0;
        for (Entry e : entries) total += e.weight();
        if (total <= 0) return result;
        // Luck is ignored; Minecraft's bonus rolls and entry quality use it.
        RandomSource random = params.getLevel().getRandom();
        int rolls = minRolls + random.nextInt(maxRolls - minRolls + 1);
        for (int i = 0; i < rolls; i++) {
            int r = random.nextInt(total);
            for (Entry e : entries) {
                r -= e.weight();
                if (r < 0) {
                    result.add(new ItemStack(e.item(), e.min() + random.nextInt(e.max() - e.min() + 1)));
                    break;
                }
            }
        }
        return result;
    }

    public record Entry(Item item, int weight, int min, int max) {
    }
}
