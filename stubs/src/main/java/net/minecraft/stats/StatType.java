// Stand-in for Minecraft's net.minecraft.stats.StatType (the real one can't be had here).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;

/** Makes one {@link Stat} per value and hands the same one back after. */
public class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    public Stat<T> get(T value, StatFormatter formatter) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v, formatter));
    }

    public Stat<T> get(T value) {
        return get(value, StatFormatter.DEFAULT);
    }
}
