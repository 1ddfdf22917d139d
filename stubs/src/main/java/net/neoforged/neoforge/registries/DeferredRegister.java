// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister (the real one can't be had here).
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects entries under one namespace and creates them, once, when the mod bus posts
 * {@link RegisterEvent}. Items also go into {@link BuiltInRegistries#ITEM}.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T>> entries = new ArrayList<>();
    private boolean attached;
    private boolean created;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    /**
     * A register made here only fills its holders and never adds entries to the registry named by
     * registryKey, because the base onCreated is empty. In NeoForge, every DeferredRegister
     * registers its entries into that registry.
     */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (created) {
            throw new IllegalStateException("Cannot add " + name + " after registration");
        }
        DeferredHolder<T, I> holder = createHolder(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.add(new Entry<>(holder, supplier));
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        attached = true;
        bus.addListener(RegisterEvent.class, this::createEntries);
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceLocation id) {
        return new DeferredHolder<>(id);
    }

    /** Called for every created entry; the base register only keeps it in its holder. */
    protected void onCreated(ResourceLocation id, T value) {
    }

    /**
     * This stub creates all entries on the first RegisterEvent of any kind. In NeoForge,
     * RegisterEvent is posted once per registry, and a DeferredRegister acts only on the event for
     * its own registry key.
     */
    private void createEntries(RegisterEvent event) {
        if (created) {
            return;
        }
        created = true;
        for (Entry<T> entry : entries) {
            T value = entry.supplier().get();
            onCreated(entry.holder().getId(), value);
            entry.bind(value);
        }
    }

    private record Entry<T>(DeferredHolder<T, ?> holder, Supplier<? extends T> supplier) {
        @SuppressWarnings("unchecked")
        void bind(T value) {
            ((DeferredHolder<T, T>) holder).bind(value);
        }
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
                Item.Properties properties) {
            return (DeferredItem<I>) register(name, () -> factory.apply(properties));
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceLocation id) {
            return new DeferredItem<>(id);
        }

        @Override
        protected void onCreated(ResourceLocation id, Item item) {
            Registry.register(BuiltInRegistries.ITEM, id, item);
        }
    }
}
