// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry (the real one can't be had here).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** get(unknown id) gives the default entry and getKey(unregistered value) the default id. */
public interface DefaultedRegistry<T> extends Registry<T> {
    @Override
    ResourceLocation getKey(T value);

    @Override
    T get(@Nullable ResourceLocation id);
}
