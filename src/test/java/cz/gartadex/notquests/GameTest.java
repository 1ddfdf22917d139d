package cz.gartadex.notquests;

import cz.gartadex.notquests.server.ServerQuestManager;

import example.Launcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shared harness: each test starts the mod the way the example launcher does, on a fresh game folder,
 * with {@code Dev} (the host, an operator) logged in.
 */
public abstract class GameTest {
    /**
     * JUnit gives each test a fresh folder, so no saved quests or config carry over between tests.
     */
    @TempDir
    protected Path dir;
    protected Launcher game;
    protected ServerPlayer dev;
    protected final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void startGame() {
        game = new Launcher(dir);
        game.startServer();
        dev = game.login("Dev");
        // As after every action here, one tick lets the server's answers reach the client.
        game.tick(1);
    }

    @AfterEach
    void stopGame() {
        // Only a running server is stopped: get() is null when none is up.
        if (ServerQuestManager.get() != null) game.stopServer();
        // The client is shared by all tests, so its toasts are cleared and toast indices start at
        // 0 in each test.
        mc.getToasts().toasts.clear();
    }

    /** Stops the game and starts it again on the same folder, with Dev logged back in. */
    protected void restart() {
        // The same folder is kept, so saved progress and the config files are read again.
        game.stopServer();
        game.startServer();
        dev = game.login("Dev");
        game.tick(1);
    }

    protected ServerQuestManager manager() {
        return ServerQuestManager.get();
    }

    /** Runs a chat line as the launcher does ({@code /cmd} or {@code Name: /cmd}) and returns Dev's last message. */
    protected String run(String line) {
        game.line(line);
        // Gives "" when Dev has had no messages.
        return last(dev);
    }

    protected static int count(Player p, Item item) {
        // Sums every matching stack in the main inventory.
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** The strings each toast on the client draws, as "title | text". */
    protected List<String> toasts() {
        List<String> list = new ArrayList<>();
        for (var t : mc.getToasts().toasts) {
            Drawn d = new Drawn();
            // Each toast draws into a Drawn, so its strings can be read back.
            t.render(d, mc.getToasts(), 0);
            list.add(String.join(" | ", d.strings()));
        }
        return list;
    }

    protected static String last(ServerPlayer p) {
        List<Component> m = p.messages;
        return m.isEmpty() ? "" : m.get(m.size() - 1).getString();
    }
}
