// Stand-in for Minecraft's net.minecraft.core.Registry (the real one can't be had here).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    T get(@Nullable ResourceLocation id);

    Optional<T> getOptional(@Nullable ResourceLocation id);

    @Nullable
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<T> stream();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    /** The registry's reference for a registered value, a direct holder otherwise. */
    Holder<T> wrapAsHolder(T value);

    Stream<TagKey<T>> getTagNames();

    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    static <T> T register(Registry<? super T> registry, String id, T value) {
        // tryParse turns a malformed id into null here, where Minecraft parses the id strictly and
        // throws.
        return register(registry, ResourceLocation.tryParse(id), value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> Holder.Reference<T> registerForHolder(Registry<? super T> registry, ResourceLocation id, T value) {
        return ((MappedRegistry) registry).register(id, value);
    }
}
