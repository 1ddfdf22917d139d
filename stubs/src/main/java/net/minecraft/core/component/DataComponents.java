// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (the real one can't be had here).
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

public class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("minecraft:custom_data");
    public static final DataComponentType<Component> CUSTOM_NAME = register("minecraft:custom_name");

    private record Type<T>(String name) implements DataComponentType<T> {
        @Override
        public String toString() {
            return name;
        }
    }

    private static <T> DataComponentType<T> register(String name) {
        DataComponentType<T> type = new Type<>(name);
        BY_NAME.put(name, type);
        return type;
    }

    /** The type saved under {@code name} ("minecraft:custom_name"), or null. */
    @Nullable
    public static DataComponentType<?> byName(String name) {
        // Only custom_data and custom_name are registered here, so other names Minecraft knows,
        // such as damage, give null.
        return BY_NAME.get(name.contains(":") ? name : "minecraft:" + name);
    }
}
