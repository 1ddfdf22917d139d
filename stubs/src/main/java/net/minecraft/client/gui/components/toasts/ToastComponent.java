// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.ToastComponent (the real one can't be had here).
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

/** Keeps every toast added; each render is one tick (50 ms) of the shown ones, until they hide. */
public class ToastComponent {
    /** Stand-in: every toast added, in order; never cleared. */
    public final List<Toast> toasts = new ArrayList<>();
    private final Map<Toast, Long> shown = new LinkedHashMap<>();

    public void addToast(Toast toast) {
        toasts.add(toast);
        shown.put(toast, 0L);
    }

    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    public void render(GuiGraphics guiGraphics) {
        for (Toast toast : List.copyOf(shown.keySet())) {
            long time = shown.get(toast);
            if (toast.render(guiGraphics, this, time) == Toast.Visibility.HIDE) {
                shown.remove(toast);
            } else {
                // The game measures elapsed clock time; here each render adds 50.
                shown.put(toast, time + 50);
            }
        }
    }
}
