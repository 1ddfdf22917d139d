// Stand-in for Minecraft's net.minecraft.stats.ServerStatsCounter (the real one can't be had here).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    /** Stand-in: adds {@code amount} to the stat. */
    public void increment(Stat<?> stat, int amount) {
        // Integer::sum wraps past Integer.MAX_VALUE here; Minecraft's counter stops at it.
        stats.merge(stat, amount, Integer::sum);
    }
}
