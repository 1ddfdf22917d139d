// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (the real one can't be had here).
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager;

    /**
     * Takes only the server and the dimension; the public constructor also takes an executor,
     * level storage access, level data, a chunk generator and more.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dimensionPath(server.worldDir, dimension).resolve("data"), server.registryAccess());
        this.structureManager = new StructureManager(this);
    }

    /** The overworld in the world folder itself, the nether in DIM-1, the end in DIM1. */
    private static Path dimensionPath(Path worldDir, ResourceKey<Level> dimension) {
        if (dimension.equals(OVERWORLD)) return worldDir;
        if (dimension.equals(NETHER)) return worldDir.resolve("DIM-1");
        if (dimension.equals(END)) return worldDir.resolve("DIM1");
        return worldDir.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }
}
