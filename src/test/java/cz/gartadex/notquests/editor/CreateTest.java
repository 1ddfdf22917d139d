/*
 * Creates each kind of object from its place in the book's screens in editing mode. It then checks
 * the server's file model and the file each object is saved to. Quests, a task and a reward go
 * into the example chapter. A new chapter and a new reward table each get their own snbt file,
 * while a chapter group is stored in data.snbt.
 */
package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.gui.ConfigScreen;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.client.gui.RewardTablesScreen;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.reward.XPReward;
import cz.gartadex.notquests.quest.task.CheckmarkTask;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Creating quests, tasks, rewards, chapters, groups and reward tables from the book. */
class CreateTest extends EditorTest {
    /**
     * The example chapter's quests on the server in list order, where newly created quests appear
     * at the end.
     */
    private List<Quest> serverQuests() {
        return manager().file.chapters.get(0).quests;
    }

    @Test
    void createFromTheBook() {
        QuestScreen s = editBook();
        // A right click on an empty spot of the chapter opens the menu whose Add Quest submenu
        // picks the first task's type.
        click(284, 200, 1);
        menu("Add Quest", "Checkmark");
        assertInstanceOf(ConfigScreen.class, mc.screen);
        type("Title", "Tick me");
        clickWidget("Save");
        // The new quest is appended at index 9, after the example chapter's own quests; the next
        // one goes to 10.
        Quest first = serverQuests().get(9);
        assertInstanceOf(CheckmarkTask.class, first.tasks.get(0));
        assertEquals("Tick me", first.tasks.get(0).title);
        // placed on the 0.5 grid at the clicked spot
        float[] at = s.testScreenPos(client(first));
        // The quest lands within 5 pixels of the click, while its x is a multiple of 0.5, so it
        // was snapped to the grid rather than placed exactly.
        assertEquals(284, at[0], 5);
        assertEquals(200, at[1], 5);
        assertEquals(0, first.x % 0.5);
        assertTrue(chapterFile().contains("Tick me"));

        click(340, 200, 1);
        menu("Add Empty Quest");
        Quest empty = serverQuests().get(10);
        assertTrue(empty.tasks.isEmpty());

        // a task from the quest view's "+" slot, a reward from the quest's menu
        Quest shown = client(empty);
        clickQuest(s, shown, 0);
        // Passing null asks the quest view for the position of its "+" slot.
        double[] plus = s.testSlot(null);
        click(plus[0], plus[1], 0);
        menu("Checkmark");
        clickWidget("Save");
        // Key code 256 is Escape; it closes the quest view so that the right click below reaches
        // the quest on the chapter.
        mc.screen.keyPressed(256, 0, 0);
        clickQuest(s, shown, 1);
        menu("Add Reward", "XP");
        type("XP", "25");
        clickWidget("Save");
        // Read again by id from the server's file so the checks see that quest as it stands after
        // both edits.
        empty = manager().file.getQuest(empty.id);
        assertInstanceOf(CheckmarkTask.class, empty.tasks.get(0));
        assertEquals(25, ((XPReward) empty.rewards.get(0)).xp);

        // the chapter panel's footer buttons
        int panelW = (int) get(s, "panelW");
        // The footer row's y, 28 pixels above the screen's bottom edge; the add chapter button is
        // at its left end and the add group button at panelW - 10.
        int fy = s.height - 38 + 10;
        click(10, fy, 0);
        type("Title", "Nether");
        clickWidget("Save");
        var nether = manager().file.chapters.get(1);
        assertEquals("Nether", nether.title);
        assertTrue(read(quests().resolve("chapters/" + nether.filename + ".snbt")).contains("Nether"));
        click(panelW - 10, fy, 0);
        type("Title", "Extras");
        clickWidget("Save");
        assertEquals("Extras", manager().file.chapterGroups.get(0).title);
        assertTrue(read(quests().resolve("data.snbt")).contains("Extras"));

        // the toolbar's reward tables button, then its add button
        click(s.width - 82 + 9, 12, 0);
        assertInstanceOf(RewardTablesScreen.class, mc.screen);
        clickWidget("Add Reward Table");
        type("Title", "Gems");
        clickWidget("Save");
        // Index 1, since the example's own table stays at index 0.
        var gems = manager().file.rewardTables.get(1);
        assertEquals("Gems", gems.title);
        assertTrue(read(quests().resolve("reward_tables/" + gems.filename + ".snbt")).contains("Gems"));
    }
}
