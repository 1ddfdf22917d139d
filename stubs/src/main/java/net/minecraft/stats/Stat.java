// Stand-in for Minecraft's net.minecraft.stats.Stat (the real one can't be had here).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;

    Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
    }

    public String format(int value) {
        return formatter.format(value);
    }

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}
