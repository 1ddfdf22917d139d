// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (the real one can't be had here).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/** A server with the overworld, the nether and the end, whose world folder is {@code worldDir}. */
public class MinecraftServer {
    /**
     * Only these sixteen biomes and eleven structures, with the tags below, exist here; the public
     * server loads every vanilla biome, structure and tag from data packs, so other ids are
     * unknown to this stub.
     */
    private static final String BIOMES = "plains sunflower_plains forest birch_forest taiga desert savanna jungle swamp"
            + " snowy_plains ocean river beach nether_wastes crimson_forest the_end";
    private static final String[] BIOME_TAGS = {
            "is_overworld: plains sunflower_plains forest birch_forest taiga desert savanna jungle swamp snowy_plains ocean river beach",
            "is_forest: forest birch_forest", "is_taiga: taiga", "is_jungle: jungle", "is_savanna: savanna",
            "is_ocean: ocean", "is_river: river", "is_beach: beach", "is_nether: nether_wastes crimson_forest", "is_end: the_end"};
    private static final String STRUCTURES = "village_plains village_desert village_savanna village_snowy village_taiga"
            + " mineshaft mineshaft_mesa stronghold fortress desert_pyramid ancient_city";
    private static final String[] STRUCTURE_TAGS = {
            "village: village_plains village_desert village_savanna village_snowy village_taiga",
            "mineshaft: mineshaft mineshaft_mesa"};

    /** Stand-in: the world folder. */
    public final Path worldDir;
    /** Stand-in: every message sent to the console, in order. */
    public final List<Component> consoleMessages = new ArrayList<>();
    private final RegistryAccess.Frozen registryAccess = createRegistries();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        levels.get(Level.NETHER).setBiome(ResourceKey.create(Registries.BIOME, mc("nether_wastes")));
        levels.get(Level.END).setBiome(ResourceKey.create(Registries.BIOME, mc("the_end")));
    }

    private static ResourceLocation mc(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    private static RegistryAccess.Frozen createRegistries() {
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        for (String id : BIOMES.split(" ")) {
            Registry.register(biomes, mc(id), new Biome());
            BuiltInRegistries.nameEntry("biome.minecraft." + id, id, null);
        }
        BuiltInRegistries.bindTags(biomes, BIOME_TAGS);
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
        for (String id : STRUCTURES.split(" ")) Registry.register(structures, mc(id), new Structure());
        BuiltInRegistries.bindTags(structures, STRUCTURE_TAGS);
        return new RegistryAccess.ImmutableRegistryAccess(List.of(biomes, structures)).freeze();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Stand-in: the console's source (no player, permission 4). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, false);
    }

    /** Stand-in: a console message, kept in {@link #consoleMessages} and printed. */
    public void sendSystemMessage(Component message) {
        consoleMessages.add(message);
        System.out.println("[Server] " + message.getString());
    }

    /** Stand-in: writes the dirty saved data of every level to its data folder. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }
}
