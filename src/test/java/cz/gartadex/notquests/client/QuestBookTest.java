package cz.gartadex.notquests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.Drawn;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.registry.ModItems;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Opening the book, its chapter panel, graph, toolbar and quest view. */
class QuestBookTest extends BookTest {
    /** The key, the book item and /notquests open_book open it; Esc closes; it reopens on the last chapter. */
    @Test
    void opensAndCloses() throws Exception {
        // The key is handled on a client tick, hence the tick.
        NotQuestsClient.OPEN_KEY.click();
        game.tick(1);
        assertInstanceOf(QuestScreen.class, mc.screen);
        // 256 is GLFW's Escape key.
        mc.screen.keyPressed(256, 0, 0);
        assertNull(mc.screen);

        // Not over another screen.
        mc.setScreen(new InventoryScreen(mc.player));
        NotQuestsClient.OPEN_KEY.click();
        game.tick(1);
        // The key does nothing while another screen is open.
        assertInstanceOf(InventoryScreen.class, mc.screen);
        mc.setScreen(null);

        ModItems.BOOK.get().use(dev.level(), dev, InteractionHand.MAIN_HAND);
        assertInstanceOf(QuestScreen.class, mc.screen);
        // Key code 96, GLFW's grave accent, also closes the book.
        mc.screen.keyPressed(96, 0, 0);
        assertNull(mc.screen);
        run("/notquests open_book");
        assertInstanceOf(QuestScreen.class, mc.screen);

        // Chapter "More Quests" is the third row (after "Getting Started" and the group header).
        addGroupedChapter();
        // Rows start at y 26 and are 18 high, and the click lands 5 into the row: 26 + 36 + 5 = 67
        // is the third row.
        click(10, 26 + 2 * 18 + 5);
        mc.setScreen(null);
        // Reopening shows More Quests, the last chapter chosen.
        open();
        assertTrue(draw().find("More Quests").stream().anyMatch(t -> t.y() == 8)); // the toolbar's title
    }

    /** A chapter row selects it, a group header collapses and expands its chapters; progress and team line. */
    @Test
    void chapterPanel() throws Exception {
        addGroupedChapter();
        open();
        // There is one "0%" per chapter. The team line reads "Solo" without a team.
        assertTrue(draw().find("0%").size() == 2 && !draw().find("Solo").isEmpty());
        click(10, 26 + 2 * 18 + 5);
        assertTrue(draw().find("More Quests").stream().anyMatch(t -> t.y() == 8));
        // The second row is the group header. Collapsed, More Quests is left only in the toolbar
        // title at y 8.
        click(10, 26 + 18 + 5);
        assertTrue(draw().find("More Quests").stream().allMatch(t -> t.y() == 8));
        click(10, 26 + 18 + 5);
        // Expanded again, it shows both in the panel and in the title.
        assertEquals(2, draw().find("More Quests").size());

        run("/notquests change_progress @s complete " + quest("Welcome").getCodeString());
        // y 31 is the first chapter row's progress line.
        assertTrue(draw().find("%").stream().noneMatch(t -> t.y() == 31)); // the reward-ready mark instead
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(quest("Welcome").rewards.get(0).id, -1));
        game.tick(1);
        assertEquals(31, draw().find("12%").get(0).y());
        run("/notquests team create Red");
        // Creating a team changes the team line and shows its member count.
        assertEquals(1, draw().find("Team Red (1 members)").size());
    }

    /** Dragging and the arrows pan, the wheel zooms about the cursor, the toolbar's center button resets. */
    @Test
    void graphPanZoomCenter() {
        QuestScreen qs = open();
        draw();
        // Toolbar buttons sit 20 apart from x 345 (center, claim all, edit, close) and are clicked
        // 9 in, at y 12.
        click(345 + 9, 12);
        Quest q = quest("Welcome");
        float[] start = qs.testScreenPos(q);
        qs.mouseClicked(150, 230, 0);
        // A 30, 20 drag moves the quest by exactly that much.
        qs.mouseDragged(180, 250, 0, 30, 20);
        qs.mouseReleased(180, 250, 0);
        assertPos(start[0] + 30, start[1] + 20, qs.testScreenPos(q));
        qs.keyPressed(GLFW.GLFW_KEY_RIGHT, 0, 0);
        // The right arrow pans by 40: start + 30 - 40 = start - 10.
        assertPos(start[0] - 10, start[1] + 20, qs.testScreenPos(q));
        qs.mouseScrolled(200, 150, 0, 1);
        // The zoom of 1.15 keeps the cursor fixed: new = 200 + (start - 10 - 200) * 1.15, and
        // likewise 150 + (start + 20 - 150) * 1.15.
        assertPos(200 + (start[0] - 210) * 1.15F, 150 + (start[1] - 130) * 1.15F, qs.testScreenPos(q));
        draw();
        click(345 + 9, 12);
        // Center brings back the start position after both pan and zoom.
        assertPos(start[0], start[1], qs.testScreenPos(q));
    }

    private static void assertPos(float x, float y, float[] p) {
        assertEquals(x, p[0], 0.01);
        assertEquals(y, p[1], 0.01);
    }

    /** Claim all, the edit-mode toggle (only with permission 2) and close. */
    @Test
    void toolbar() {
        open();
        run("/notquests change_progress @s complete " + quest("Welcome").getCodeString());
        draw();
        click(365 + 9, 12);
        // Claim all takes Welcome's reward, 10 experience.
        assertEquals(10, dev.totalExperience);

        draw();
        click(385 + 9, 12);
        assertTrue(ClientQuestData.editMode);
        draw();
        click(385 + 9, 12);
        assertFalse(ClientQuestData.editMode);
        draw();
        click(405 + 9, 12);
        assertNull(mc.screen);

        // Without permission 2 there is no pencil: claim all takes its place.
        run("/notquests change_progress @s complete " + quest("Timber").getCodeString());
        // Permission is lowered on both the client and the server player.
        mc.player.permissionLevel = dev.permissionLevel = 0;
        open();
        draw();
        // Without the pencil, this slot is claim all. It claims Timber's reward, the 4 apples
        // checked below.
        click(385 + 9, 12);
        assertFalse(ClientQuestData.editMode);
        ItemStack apples = dev.getInventory().getItem(1); // after the book given on joining
        assertTrue(apples.is(Items.APPLE) && apples.getCount() == 4);
    }

    /** A quest opens its view; a task submits, a reward claims, the pin pins; the footer lists what is missing. */
    @Test
    void questView() {
        QuestScreen qs = open();
        Quest q = quest("Welcome");
        float[] p = qs.testScreenPos(q);
        click(p[0], p[1]);
        draw();
        // Slots are known only after a frame has laid out the view.
        double[] slot = qs.testSlot(q.tasks.get(0));
        click(slot[0], slot[1]);
        assertTrue(ClientQuestData.team.isCompleted(q));
        draw();
        slot = qs.testSlot(q.rewards.get(0));
        click(slot[0], slot[1]);
        assertEquals(10, dev.totalExperience);

        // The fill in this colour is the quest view's panel. The pin button is 38 in from its
        // right edge, just above its top.
        Drawn.Fill f = draw().fills.stream().filter(x -> x.color() == 0xFA15161C).findFirst().orElseThrow();
        click(f.x2() + 1 - 38 + 9, f.y1() - 1 + 12);
        assertTrue(ClientQuestData.team.isPinned(ClientQuestData.self(), q.id));
        qs.keyPressed(256, 0, 0);
        // Esc closes the view, so its panel is no longer drawn.
        assertTrue(draw().fills.stream().noneMatch(x -> x.color() == 0xFA15161C));

        p = qs.testScreenPos(quest("Stone"));
        click(p[0], p[1]);
        Drawn d = draw();
        assertEquals(1, d.find("Requires all of:").size());
        // Stone Age lists Timber! as a requirement not yet met.
        assertEquals(1, d.find("✖ Timber!").size());
    }

    /** A locked quest's checkmark can't be ticked from its view, nor its rewards claimed; Esc closes only the view. */
    @Test
    void lockedQuestView() {
        QuestScreen qs = open();
        Quest done = quest("Well Done");
        float[] p = qs.testScreenPos(done);
        click(p[0], p[1]);
        draw();
        double[] slot = qs.testSlot(done.tasks.get(0));
        click(slot[0], slot[1]);
        slot = qs.testSlot(done.rewards.get(1));
        click(slot[0], slot[1]);
        assertFalse(ClientQuestData.team.isCompleted(done));
        // Slot 1, after the book, stays empty, so no reward was given.
        assertTrue(dev.getInventory().getItem(1).isEmpty());
        qs.keyPressed(256, 0, 0);
        // Esc closes the view but leaves the book open.
        assertInstanceOf(QuestScreen.class, mc.screen);
    }
}
