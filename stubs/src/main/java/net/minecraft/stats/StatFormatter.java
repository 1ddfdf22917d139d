// Stand-in for Minecraft's net.minecraft.stats.StatFormatter (the real one can't be had here).
package net.minecraft.stats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public interface StatFormatter {
    DecimalFormat DECIMAL_FORMAT = new DecimalFormat("########0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    StatFormatter DEFAULT = NumberFormat.getIntegerInstance(Locale.US)::format;
    StatFormatter DIVIDE_BY_TEN = value -> DECIMAL_FORMAT.format(value * 0.1);
    /** Centimetres shown as cm, m or km. */
    StatFormatter DISTANCE = value -> {
        double m = value / 100.0;
        if (m / 1000.0 > 0.5) return DECIMAL_FORMAT.format(m / 1000.0) + " km";
        return m > 0.5 ? DECIMAL_FORMAT.format(m) + " m" : value + " cm";
    };
    /** Ticks shown in the largest unit that fits. */
    StatFormatter TIME = value -> {
        double s = value / 20.0;
        // Switches at whole units and has no years; Minecraft's switches once past half a unit and
        // adds years.
        if (s < 60) return DECIMAL_FORMAT.format(s) + " s";
        if (s < 3600) return DECIMAL_FORMAT.format(s / 60) + " min";
        if (s < 86400) return DECIMAL_FORMAT.format(s / 3600) + " h";
        return DECIMAL_FORMAT.format(s / 86400) + " d";
    };

    String format(int value);
}
