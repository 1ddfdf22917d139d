// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (the real one can't be had here).
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Saved data of one dimension, kept as {@code <dataFolder>/<name>.dat} (gzip NBT: {data: {...}, DataVersion}). */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private static final int DATA_VERSION = 3955;

    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) return data;
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    /** The cached data, else the data read from its file, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        Path file = getDataFile(name);
        if (!Files.exists(file)) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            // Ignores the factory's DataFixTypes and the stored DataVersion, so an old file is
            // read as is; vanilla upgrades it through the data fixer first.
            T data = factory.deserializer().apply(root.getCompound("data"), registries);
            cache.put(name, data);
            return data;
        } catch (Exception e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    public Path getDataFile(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** Stand-in: writes every dirty entry to its file and clears its dirty flag. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            // Always this fixed number, not the running game's data version.
            root.putInt("DataVersion", DATA_VERSION);
            try {
                Files.createDirectories(dataFolder);
                NbtIo.writeCompressed(root, getDataFile(name));
                data.setDirty(false);
            } catch (Exception e) {
                LOGGER.error("Could not save data {}", name, e);
            }
        });
    }
}
