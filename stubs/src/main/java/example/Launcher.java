// Stand-in for the game's start: does NeoForge's and Minecraft's part (mod loading, an integrated server and its
// client), so the mod runs here without the game.
package example;

import com.mojang.authlib.GameProfile;

import cz.gartadex.notquests.NotQuests;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod once, starts a server on a game folder, logs players in, runs chat commands and ticks.
 * {@code main} reads one command a line from standard input: {@code /cmd} for the first player,
 * {@code Name: /cmd} for another; each line is followed by 20 ticks.
 */
public final class Launcher {
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final List<net.minecraft.client.KeyMapping> KEYS = new ArrayList<>();
    private static final ModContainer CONTAINER = new ModContainer(NotQuests.MOD_ID);
    private static boolean loaded;

    public final Path gameDir;
    public MinecraftServer server;
    public final List<ServerPlayer> players = new ArrayList<>();
    private final Map<Object, Integer> seenMessages = new HashMap<>();
    private Object seenScreen;
    private int seenToasts;

    public Launcher(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** NeoForge's part: construct the mod on the mod bus and post registration, once per JVM. */
    public static void loadMod() {
        if (loaded) return;
        loaded = true;
        new NotQuests(MOD_BUS, CONTAINER);
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterKeyMappingsEvent(KEYS));
        MOD_BUS.post(new RegisterGuiLayersEvent(Minecraft.getInstance().guiLayers));
    }

    /**
     * The game's part: config in {@code <dir>/config}, where the mod's configs are read from (and written
     * when absent), and the world in {@code <dir>/world}.
     */
    public void startServer() {
        FMLPaths.setGameDir(gameDir);
        Minecraft.getInstance().gameDirectory = gameDir.toFile();
        loadMod();
        CONTAINER.loadConfigs(FMLPaths.CONFIGDIR.get());
        server = new MinecraftServer(gameDir.resolve("world"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    /** Logs a player in; the first one hosts the world (an operator) and is the client's player. */
    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        boolean host = players.isEmpty();
        p.permissionLevel = host ? 4 : 0;
        server.getPlayerList().addPlayer(p);
        players.add(p);
        if (host) {
            Minecraft mc = Minecraft.getInstance();
            mc.level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
            mc.player = new LocalPlayer(mc.level, new ClientPacketListener(p), profile, p.getInventory());
            mc.player.permissionLevel = p.permissionLevel;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public ServerPlayer player(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst().orElseThrow();
    }

    /** One input line: {@code /cmd} as the first player, {@code Name: /cmd} as that player; then 20 ticks. */
    public void line(String line) {
        ServerPlayer p = players.get(0);
        int colon = line.indexOf(": /");
        if (colon > 0) {
            p = player(line.substring(0, colon).trim());
            line = line.substring(colon + 2);
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line);
        }
        tick(20);
    }

    public void tick(int n) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < n; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            mc.runTick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            report();
        }
    }

    /** Prints the chat lines the players got and names each screen and toast that opens on the client. */
    private void report() {
        Minecraft mc = Minecraft.getInstance();
        for (ServerPlayer p : players) print(p, p.getGameProfile().getName(), p.messages);
        if (mc.player != null) print(mc.player, mc.player.getGameProfile().getName(), mc.player.messages);
        Object screen = mc.screen == null ? null : mc.screen.getClass();
        if (screen != seenScreen) {
            seenScreen = screen;
            System.out.println("[screen] " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName()));
        }
        var toasts = mc.getToasts().toasts;
        for (; seenToasts < toasts.size(); seenToasts++) {
            System.out.println("[toast] " + toasts.get(seenToasts).getClass().getSimpleName());
        }
    }

    private void print(Object who, String name, List<Component> messages) {
        int seen = seenMessages.getOrDefault(who, 0);
        for (; seen < messages.size(); seen++) System.out.println("[" + name + "] " + messages.get(seen).getString());
        seenMessages.put(who, seen);
    }

    /** Logs everyone out, saves the world's data and stops the server. */
    public void stopServer() {
        Minecraft mc = Minecraft.getInstance();
        for (ServerPlayer p : players) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.getPlayerList().remove(p);
        }
        if (mc.player != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.setScreen(null);
            mc.player = null;
            mc.level = null;
        }
        players.clear();
        server.saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Arguments: the game folder (default {@code run}), then the player names (default {@code Dev}). */
    public static void main(String[] args) throws Exception {
        Launcher game = new Launcher(Path.of(args.length > 0 ? args[0] : "run"));
        game.startServer();
        for (int i = 1; i < Math.max(args.length, 2); i++) game.login(i < args.length ? args[i] : "Dev");
        game.tick(20);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) game.line(line.strip());
        }
        // With -Dnotquests.autotest=true the mod drives the book until it stops the game.
        for (int i = 0; Boolean.getBoolean("notquests.autotest") && Minecraft.getInstance().isRunning() && i < 20000; i++) {
            game.tick(1);
        }
        game.stopServer();
    }
}
