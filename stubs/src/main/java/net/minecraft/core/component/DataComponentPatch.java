// Stand-in for Minecraft's net.minecraft.core.component.DataComponentPatch (the real one can't be had here).
package net.minecraft.core.component;

import java.util.Map;

/** The components a stack has beyond its item's defaults (the stand-in's items have none). */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Object> map;

    public DataComponentPatch(Map<DataComponentType<?>, Object> map) {
        this.map = Map.copyOf(map);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }
}
