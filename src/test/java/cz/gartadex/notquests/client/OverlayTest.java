package cz.gartadex.notquests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.Drawn;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The pinned-quests HUD, toasts and sounds, the inventory button, and the config file behind them. */
class OverlayTest extends BookTest {
    private Drawn hud() {
        Drawn d = new Drawn();
        // The pinned-quests layer is rendered on its own, by its registered id.
        mc.guiLayers.get(ResourceLocation.fromNamespaceAndPath("notquests", "pinned_quests")).render(d, DeltaTracker.ZERO);
        return d;
    }

    /** Up to six pinned quests, by default at the top left at scale 1. */
    @Test
    void pinnedHud() {
        // Every quest is pinned, more than the six the HUD shows.
        for (Quest q : ClientQuestData.file.allQuests) PacketDistributor.sendToServer(new NQNetwork.PinQuest(q.id, true));
        game.tick(1);
        List<Drawn.Text> lines = hud().texts;
        // Quest titles sit after the pin icon (x 20), their status lines after an indent (x 18).
        assertEquals(6, lines.stream().filter(t -> t.x() == 20).count());
        assertEquals("Welcome!", lines.get(0).text());
        assertEquals(8, lines.get(0).y());
        assertTrue(lines.stream().allMatch(t -> t.scale() == 1));
    }

    /** Each pinned quest's status line: rewards ready, then completed; task progress; locked. */
    @Test
    void hudStatusLines() {
        // Welcome is completed but not claimed, so its status reads "Rewards ready".
        run("/notquests change_progress @s complete " + quest("Welcome").getCodeString());
        for (String t : new String[]{"Welcome", "Monster", "Stone"}) {
            PacketDistributor.sendToServer(new NQNetwork.PinQuest(quest(t).id, true));
        }
        game.tick(1);
        assertEquals("[Welcome!, Rewards ready, Monster Hunter, 0/5 Zombie, Stone Age, Locked]",
                hud().texts.stream().map(Drawn.Text::text).toList().toString());
        // After the claim, Welcome's status changes to "Completed".
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(quest("Welcome").rewards.get(0).id, -1));
        game.tick(1);
        assertEquals("Completed", hud().texts.get(1).text());
    }

    /** The toast's kind (its frame colour) and title, as drawn. */
    private String toast(int i) {
        Toast t = mc.getToasts().toasts.get(i);
        Drawn d = new Drawn();
        t.render(d, mc.getToasts(), 0);
        // The first fill is the toast's frame, and its colour tells the kinds apart. The first
        // string is the title.
        return Integer.toHexString(d.fills.get(0).color()) + " " + d.texts.get(0).text();
    }

    /** Completion and reward toasts of the right kind, and the completion sound. */
    @Test
    void toastsAndSounds() {
        Quest welcome = quest("Welcome");
        // Clearing the sounds means only this completion's sound is counted.
        mc.getSoundManager().played.clear();
        // Submitting Welcome's only task completes it.
        PacketDistributor.sendToServer(new NQNetwork.SubmitTask(welcome.tasks.get(0).id));
        game.tick(1);
        assertEquals("ff56e06c Quest completed!", toast(0));
        assertEquals(1, mc.getSoundManager().played.size());
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(welcome.rewards.get(0).id, -1));
        game.tick(1);
        assertEquals("ff5aa9ff Reward received", toast(1));

        // Completing everything adds quest toasts first, then the chapter toast and the all-quests
        // toast last.
        run("/notquests change_progress @s complete *");
        List<Toast> toasts = mc.getToasts().toasts;
        assertEquals("ff56e06c Quest completed!", toast(2));
        assertEquals("ffffc94d Chapter completed!", toast(toasts.size() - 2));
        assertEquals("ffffc94d All quests completed!", toast(toasts.size() - 1));
    }

    /** The inventory screens get the book button, which opens the book. */
    @Test
    void inventoryButton() {
        mc.setScreen(new InventoryScreen(mc.player));
        // At 10, 115 the book button sits on both inventory screens.
        click(10, 115);
        assertInstanceOf(QuestScreen.class, mc.screen);
        mc.setScreen(new CreativeModeInventoryScreen(mc.player, mc.player.connection.enabledFeatures(), true));
        click(10, 115);
        assertInstanceOf(QuestScreen.class, mc.screen);
    }

    /**
     * The five options live in config/notquests-client.toml, written with the defaults at the first
     * start and read at each start; a value of the wrong type or out of range reads as its default.
     */
    @Test
    void configFile() throws IOException {
        Path file = dir.resolve("config/notquests-client.toml");
        String defaults = Files.readString(file);
        for (String line : new String[]{"# Show a quest book button on the left side of the inventory screen\ninventoryButton = true",
                "showPinnedQuests = true", "pinnedQuestsPosition = \"TOP_LEFT\"", "pinnedQuestsScale = 1.0", "completionSounds = true"}) {
            // The trailing newline keeps a value from matching as the prefix of a longer one.
            assertTrue(defaults.contains(line + "\n"), defaults);
        }

        // showPinnedQuests is left out, so it stays true.
        Files.writeString(file, "inventoryButton = false\npinnedQuestsPosition = \"MIDDLE_RIGHT\"\npinnedQuestsScale = 2.0\n"
                + "completionSounds = false\n");
        restart();
        // the file is written before the start ends: the start leaves no thread for exec:java to wait on
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getThreadGroup() == Thread.currentThread().getThreadGroup())
                .allMatch(t -> t == Thread.currentThread() || t.getName().startsWith("surefire")));
        PacketDistributor.sendToServer(new NQNetwork.PinQuest(quest("Welcome").id, true));
        game.tick(1);
        List<Drawn.Text> lines = hud().texts;
        // at scale 2 the 427x240 screen is 213x120: the middle of its right half
        assertEquals((120 - lines.size() * 10 - 6) / 2 + 4, lines.get(0).y());
        // The x values fall in the right half of the 213-wide scaled screen, between 106 and 213.
        assertTrue(lines.stream().allMatch(t -> t.scale() == 2 && t.x() > 213 / 2 && t.x() < 213));
        mc.setScreen(new InventoryScreen(mc.player));
        click(10, 115);
        // With the button off, the click leaves the inventory open.
        assertInstanceOf(InventoryScreen.class, mc.screen);
        mc.getSoundManager().played.clear();
        run("/notquests change_progress @s complete *");
        // With completionSounds off, completing everything plays nothing.
        assertTrue(mc.getSoundManager().played.isEmpty());

        // 9.0 is out of range, so the scale reads as 1.0, and hiding the HUD leaves it empty.
        Files.writeString(file, "showPinnedQuests = false\npinnedQuestsScale = 9.0\n");
        restart();
        assertTrue(hud().texts.isEmpty());
        assertEquals(1.0, ClientConfig.PINNED_SCALE.get());
    }
}
