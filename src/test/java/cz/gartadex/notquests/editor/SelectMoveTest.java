/*
 * Tests the quest book editor from the player's side. Quests are selected by click, control-click
 * and a shift box, then one is dragged, which moves the whole selection by the same offset and
 * snaps the dragged quest to a 0.5 grid. A newly opened chapter starts with nothing selected. The
 * context menu's Copy/Paste, Duplicate and Copy ID give new quests with fresh quest, task and
 * reward ids at the expected places, and Copy ID fills the clipboard. Input goes straight to the
 * open screen's mouse and key handlers, and each gesture ends with a game tick.
 */
package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.Quest;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Selecting quests, dragging them, copy and paste, duplicate and copy id. */
class SelectMoveTest extends EditorTest {
    /**
     * Sends a left-button press at the start point, one drag event to the end point carrying the
     * whole delta, and a release, then ticks the game once.
     */
    private void drag(double x1, double y1, double x2, double y2) {
        mc.screen.mouseClicked(x1, y1, 0);
        mc.screen.mouseDragged(x2, y2, 0, x2 - x1, y2 - y1);
        mc.screen.mouseReleased(x2, y2, 0);
        game.tick(1);
    }

    @Test
    void selectAndDragMove() {
        QuestScreen s = editBook();
        List<String> moving = List.of("Timber!", "Stone Age", "Monster Hunter");
        // Recorded in the order of moving, so row i matches moving.get(i) in the loop after the
        // reload.
        double[][] before = moving.stream().map(t -> new double[]{serverQuest(t).x, serverQuest(t).y}).toArray(double[][]::new);
        // Welcome is never selected; its x is kept to show that unselected quests stay put.
        double welcomeX = serverQuest("&eWelcome!").x;

        clickQuest(s, quest("Timber!"), 0);
        mc.screen.keyPressed(256, 0, 0);
        // Control-click adds Stone Age to the selection, and the flag is cleared at once so that
        // later clicks are plain.
        Screen.controlDown = true;
        clickQuest(s, quest("Stone Age"), 0);
        Screen.controlDown = false;
        Screen.shiftDown = true;
        float[] h = s.testScreenPos(quest("Monster Hunter"));
        // With shift held, a drag from 15 px above-left to 15 px below-right of Monster Hunter's
        // screen position boxes it into the selection.
        drag(h[0] - 15, h[1] - 15, h[0] + 15, h[1] + 15);
        Screen.shiftDown = false;

        float[] t = s.testScreenPos(quest("Timber!"));
        // The drag is 40 px right and 20 px down, but the test only checks that dx and dy are
        // positive, because screen scale and grid snapping decide the exact offset.
        drag(t[0], t[1], t[0] + 40, t[1] + 20);
        run("/notquests reload");
        double dx = serverQuest("Timber!").x - before[0][0];
        double dy = serverQuest("Timber!").y - before[0][1];
        assertTrue(dx > 0 && dy > 0);
        // the dragged quest lands on the 0.5 grid; the others keep their spacing
        assertEquals(0, serverQuest("Timber!").x % 0.5);
        assertEquals(0, serverQuest("Timber!").y % 0.5);
        // Every selected quest must move by Timber's dx and dy exactly, so gaps inside the
        // selection are kept.
        for (int i = 0; i < moving.size(); i++) {
            assertEquals(before[i][0] + dx, serverQuest(moving.get(i)).x, moving.get(i));
            assertEquals(before[i][1] + dy, serverQuest(moving.get(i)).y, moving.get(i));
        }
        assertEquals(welcomeX, serverQuest("&eWelcome!").x);

        // another chapter from the panel drops the selection, so Delete there asks for nothing
        ClientEditor.createChapter(ClientQuestData.file, 0, s);
        type("Title", "Second");
        clickWidget("Save");
        click(20, 26 + 18 + 9, 0);
        mc.screen.keyPressed(GLFW.GLFW_KEY_DELETE, 0, 0);
        // Delete with an empty selection opens no other screen, so the book is still the current
        // screen.
        assertSame(s, mc.screen);
    }

    @Test
    void copyPasteDuplicateAndCopyId() {
        QuestScreen s = editBook();
        Quest welcome = serverQuest("&eWelcome!");
        // Button 1 is the right button, which opens the quest's context menu.
        clickQuest(s, quest("&eWelcome!"), 1);
        menu("Copy");
        // A right-click on empty space at (284, 200) opens the menu whose Paste puts the copy at
        // that point.
        click(284, 200, 1);
        menu("Paste");
        clickQuest(s, quest("&eWelcome!"), 1);
        menu("Duplicate");

        List<Quest> quests = manager().file.chapters.get(0).quests;
        // The example chapter's 9 quests plus the pasted and duplicated copies make 11, with the
        // copies at indexes 9 and 10.
        assertEquals(11, quests.size());
        for (Quest q : quests.subList(9, 11)) {
            assertEquals("&eWelcome!", q.title);
            assertNotEquals(welcome.id, q.id);
            assertNotEquals(welcome.tasks.get(0).id, q.tasks.get(0).id);
            assertNotEquals(welcome.rewards.get(0).id, q.rewards.get(0).id);
        }
        float[] pasted = s.testScreenPos(client(quests.get(9)));
        // The pasted quest must sit within 5 px of the right-click point on screen.
        assertEquals(284, pasted[0], 5);
        assertEquals(200, pasted[1], 5);
        // Duplicate places its copy one unit right of and below the source.
        assertEquals(welcome.x + 1, quests.get(10).x);
        assertEquals(welcome.y + 1, quests.get(10).y);
        // Splitting on "Welcome!" gives one more piece than there are matches, so length minus 1
        // counts them: the original plus the two copies is 3.
        assertEquals(3, chapterFile().split("Welcome!").length - 1);

        clickQuest(s, quest("Timber!"), 1);
        menu("Copy ID");
        assertEquals(serverQuest("Timber!").getCodeString(), mc.keyboardHandler.getClipboard());
    }
}
