/*
 * Runs the book's context menu actions and checks their effect on the server's model, on team
 * progress and on the snbt files. Deletes go through a ConfirmScreen, and answering no leaves
 * everything as it was. Moves are checked after a reload, so what is read back is what was saved.
 * Progress actions touch only the editor's own team. Dependency edits use the selected quests, and
 * the server refuses one that would close a loop.
 */
package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.reward.ItemReward;

import java.nio.file.Files;

import net.minecraft.client.gui.screens.ConfirmScreen;

import org.junit.jupiter.api.Test;

/**
 * The editor's actions from the book's context menus. Deleting a reward table is in
 * {@link PickersTest#rewardTablesScreen()}, where its screen does it.
 */
class EditActionsTest extends EditorTest {
    /** Chapter rows start 2 pixels under the 24 pixel toolbar and are 18 pixels high. */
    private void rightClickRow(int row) {
        // Hits the row's vertical middle; for example, row 1 is clicked at 26 + 18 + 9 = 53.
        click(20, 26 + row * 18 + 9, 1);
    }

    private void newChapter(QuestScreen s, String title) {
        // Opens the new chapter's editor directly instead of through the panel's footer button,
        // then names and saves it.
        ClientEditor.createChapter(ClientQuestData.file, 0, s);
        type("Title", title);
        clickWidget("Save");
    }

    private void escape() {
        // 256 is the Escape key code, which closes the view that is currently open.
        mc.screen.keyPressed(256, 0, 0);
    }

    @Test
    void deleteAfterConfirm() {
        QuestScreen s = editBook();
        clickQuest(s, quest("Timber!"), 1);
        menu("Delete");
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        // Answering no returns to the book with nothing deleted.
        confirm(false);
        assertSame(s, mc.screen);
        assertNotNull(serverQuest("Timber!"));

        clickQuest(s, quest("Timber!"), 1);
        menu("Delete");
        confirm(true);
        assertNull(serverQuest("Timber!"));
        assertNull(quest("Timber!"));
        assertFalse(chapterFile().contains("Timber!"));
        // Deleting Timber! also takes it off Stone Age's dependency list.
        assertTrue(serverQuest("Stone Age").dependencies.isEmpty());

        // a task and a reward from the quest view's slots
        clickQuest(s, quest("Monster Hunter"), 0);
        double[] slot = s.testSlot(quest("Monster Hunter").tasks.get(0));
        click(slot[0], slot[1], 1);
        menu("Delete");
        confirm(true);
        slot = s.testSlot(quest("Monster Hunter").rewards.get(0));
        click(slot[0], slot[1], 1);
        menu("Delete");
        confirm(true);
        var hunter = serverQuest("Monster Hunter");
        assertTrue(hunter.tasks.isEmpty());
        // Only the first reward was deleted, so one of the quest's rewards remains.
        assertEquals(1, hunter.rewards.size());
        // The zombie named by the deleted kill task no longer appears in the chapter file.
        assertFalse(chapterFile().contains("minecraft:zombie"));
        escape();

        // a group, then the chapter with its file, from the chapter panel
        ClientEditor.createGroup(ClientQuestData.file, s);
        type("Title", "Side Stories");
        clickWidget("Save");
        assertTrue(read(quests().resolve("data.snbt")).contains("Side Stories"));
        // The new group shows in row 1, under the example chapter in row 0.
        rightClickRow(1);
        menu("Delete");
        confirm(true);
        assertTrue(manager().file.chapterGroups.isEmpty());
        assertFalse(read(quests().resolve("data.snbt")).contains("Side Stories"));
        rightClickRow(0);
        menu("Delete");
        confirm(true);
        assertTrue(manager().file.chapters.isEmpty());
        // Deleting the chapter also removes its file from the chapters folder.
        assertFalse(Files.exists(quests().resolve("chapters/getting_started.snbt")));
    }

    @Test
    void moveUpDownAndToAnotherChapter() {
        QuestScreen s = editBook();
        clickQuest(s, quest("Monster Hunter"), 0);
        double[] slot = s.testSlot(quest("Monster Hunter").rewards.get(0));
        click(slot[0], slot[1], 1);
        // Moves the first reward one place later, so after the reload an ItemReward is at index 0.
        menu("Move Right");
        escape();
        newChapter(s, "Second");
        rightClickRow(1);
        // The new chapter moves above the example one, so after the reload it is chapter 0.
        menu("Move Up");
        clickQuest(s, quest("Diamonds!"), 1);
        menu("Move to Chapter", "Second");

        // what was saved comes back from the folder
        run("/notquests reload");
        // The reload rebuilds the server's file from the folder, so these checks see only what the
        // moves saved.
        var file = manager().file;
        assertInstanceOf(ItemReward.class, serverQuest("Monster Hunter").rewards.get(0));
        assertEquals("Second", file.chapters.get(0).title);
        assertSame(file.chapters.get(0), serverQuest("Diamonds!").chapter);
        // The example chapter, now at index 1, has lost Diamonds! and holds 8 quests.
        assertEquals(8, file.chapters.get(1).quests.size());
    }

    @Test
    void completeAndResetForOwnTeam() {
        // A second player whose team must not get any of the editor's progress changes.
        var alex = game.login("Alex");
        QuestScreen s = editBook();
        var team = manager().getTeam(dev).data;
        clickQuest(s, quest("Timber!"), 1);
        menu("Complete Instantly");
        clickQuest(s, quest("&eWelcome!"), 1);
        menu("Complete Instantly");
        assertTrue(team.isCompleted(serverQuest("Timber!")));
        assertTrue(ClientQuestData.team.isCompleted(quest("Timber!")));
        assertFalse(manager().getTeam(alex).data.isCompleted(serverQuest("Timber!")));

        clickQuest(s, quest("Timber!"), 1);
        menu("Reset Progress");
        assertFalse(team.isCompleted(serverQuest("Timber!")));
        // Resetting one quest leaves the other completed quest alone.
        assertTrue(team.isCompleted(serverQuest("&eWelcome!")));

        // the panel's header opens the file menu: reset everything (id 1)
        click(20, 10, 1);
        menu("Reset All Progress");
        assertTrue(team.completed.isEmpty());
        assertTrue(team.taskProgress.isEmpty());
    }

    @Test
    void dependenciesAddRemoveClearAndLoop() {
        QuestScreen s = editBook();
        var timber = serverQuest("Timber!");
        // The left click selects Timber!; Escape closes its view, and the selection is what the
        // right-click menu counts as the 1 in Add 1 Dependencies.
        clickQuest(s, quest("Timber!"), 0);
        escape();
        clickQuest(s, quest("Monster Hunter"), 1);
        menu("Add 1 Dependencies");
        assertTrue(serverQuest("Monster Hunter").dependencies.contains(timber.id));
        // The chapter file stores the new dependency as Timber!'s code string.
        assertTrue(chapterFile().contains(timber.getCodeString()));

        clickQuest(s, quest("Monster Hunter"), 1);
        menu("Remove Links");
        assertFalse(serverQuest("Monster Hunter").dependencies.contains(timber.id));
        clickQuest(s, quest("Monster Hunter"), 1);
        menu("Clear Dependencies");
        assertTrue(serverQuest("Monster Hunter").dependencies.isEmpty());

        // Stone Age needs Timber!, which needs Welcome!
        clickQuest(s, quest("Stone Age"), 0);
        escape();
        // Welcome! depending on the selected Stone Age would give Welcome! to Stone Age to Timber!
        // to Welcome!, so the server replies with a message and changes nothing.
        clickQuest(s, quest("&eWelcome!"), 1);
        menu("Add 1 Dependencies");
        assertEquals("That would make a dependency loop", last(dev));
        assertTrue(serverQuest("&eWelcome!").dependencies.isEmpty());
    }
}
