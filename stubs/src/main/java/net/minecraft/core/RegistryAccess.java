// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (the real one can't be had here).
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** The world's registries (biomes, structures, ...); the built-in ones are reachable through it too. */
public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new ImmutableRegistryAccess(List.of());

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    interface Frozen extends RegistryAccess {
    }

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            for (Registry<?> r : registries) this.registries.put(r.key(), r);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = registries.get(key);
            // Falling back to the built-in registries means even EMPTY finds them, whereas
            // Minecraft's ImmutableRegistryAccess looks only at the registries it was given.
            if (r == null) r = BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable((Registry<E>) r);
        }

        public Frozen freeze() {
            return this;
        }
    }
}
