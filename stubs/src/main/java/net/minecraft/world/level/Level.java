// Stand-in for Minecraft's net.minecraft.world.level.Level (the real one can't be had here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * A dimension: blocks set by position (air elsewhere), one biome for the whole level with per-position
 * overrides, and structure boxes placed by hand. Everything counts as loaded.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, mc("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, mc("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, mc("the_end"));

    public final boolean isClientSide;
    /** Replaceable so that tests can seed it. */
    public RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, ResourceKey<Biome>> biomes = new HashMap<>();
    private ResourceKey<Biome> biome = ResourceKey.create(Registries.BIOME, mc("plains"));
    private final List<StructureStart> structureStarts = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    private static ResourceLocation mc(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /**
     * Always true, where Minecraft checks whether the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Flags are ignored and no neighbour updates run; returns true even when nothing changed,
     * where Minecraft returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.is(Blocks.AIR)) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> key = biomes.getOrDefault(pos, biome);
        return registryAccess.registry(Registries.BIOME)
                .flatMap(r -> r.getHolder(key))
                .<Holder<Biome>>map(h -> h)
                .orElseGet(() -> Holder.Reference.createStandAlone(key, new Biome()));
    }

    /** Stand-in: the biome of the whole level (plains unless set). */
    public void setBiome(ResourceKey<Biome> biome) {
        this.biome = biome;
    }

    /** Stand-in: the biome at one block position. */
    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) {
        biomes.put(pos, biome);
    }

    /** Stand-in: places {@code structure} over the box from min to max (inclusive). */
    public StructureStart placeStructure(Structure structure, BlockPos min, BlockPos max) {
        StructureStart start = new StructureStart(structure, min, max);
        structureStarts.add(start);
        return start;
    }

    public List<StructureStart> getStructureStarts() {
        return structureStarts;
    }
}
