/*
 * Drives the property editor through the book's context menus, the toolbar and direct openings.
 * After each Save it checks three places: the server's copy, the saved snbt files and, where the
 * server resends, the client's copy. The first test edits a quest's fields and pickers, then shows
 * that Cancel sends nothing. The second edits a chapter, the file settings behind the toolbar
 * gear, a task, a reward and a reward table, and each is written back to its own file.
 */
package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.ConfigScreen;
import cz.gartadex.notquests.client.gui.ItemSelectScreen;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.client.gui.TextListScreen;
import cz.gartadex.notquests.client.gui.WeightedItemsScreen;
import cz.gartadex.notquests.quest.QuestShape;
import cz.gartadex.notquests.quest.reward.ItemReward;
import cz.gartadex.notquests.quest.task.ItemTask;

import java.util.List;

import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The property editor for each kind of object; Save sends one edit, the server saves and resends. */
class ConfigScreenTest extends EditorTest {
    @Test
    void questRowsSaveToChapterFile() {
        QuestScreen s = editBook();
        clickQuest(s, quest("Timber!"), 1);
        menu("Edit");
        assertInstanceOf(ConfigScreen.class, mc.screen);
        type("Title", "Lumberjack");
        // Only the first value is kept: after 5000 is typed over it, the saved quest still has a
        // minimum of 1.
        type("Min Required Dependencies", "1");
        type("Min Required Dependencies", "5000");
        // The comma form is read as 2.5, and the later abc does not replace it, as the check on
        // size below shows.
        type("Size", "2,5");
        type("Size", "abc");
        // One click on the shape widget is enough for the saved shape to be CIRCLE; these indexes
        // follow the screen's children order, so a new row above would shift them.
        clickWidget(5, 0); // shape
        clickWidget(9, 0); // optional
        clickWidget(1, 0); // icon
        assertInstanceOf(ItemSelectScreen.class, mc.screen);
        type("Search", "spyglass");
        // Clicks the first cell of the picker's top row, 18 pixel cells from y 52, which the
        // search has narrowed to the spyglass; the pick returns to the editor.
        click((int) get(mc.screen, "gridX") + 9, 52 + 9, 0);
        clickWidget(3, 0); // description
        assertInstanceOf(TextListScreen.class, mc.screen);
        ((MultiLineEditBox) mc.screen.children().get(0)).setValue("Chop.\n\nChop more.\n\n");
        // The text list drops the trailing blank lines on save but keeps the inner one, giving
        // three lines; this first Save only returns to the editor, and the second sends the edit
        // and goes back to the book.
        clickWidget("Save");
        assertInstanceOf(ConfigScreen.class, mc.screen);
        clickWidget("Save");
        assertSame(s, mc.screen);

        // Looked up under the new title, so finding it also proves the rename reached the server.
        var q = serverQuest("Lumberjack");
        assertEquals(1, q.minRequiredDependencies);
        assertEquals(2.5, q.size);
        assertEquals(QuestShape.CIRCLE, q.shape);
        assertTrue(q.optional);
        assertSame(Items.SPYGLASS, q.icon.getItem());
        assertEquals(List.of("Chop.", "", "Chop more."), q.description);
        assertTrue(chapterFile().contains("Lumberjack"));
        // The client's copy carries the new title too once the server has resent the quest.
        assertEquals("Lumberjack", quest("Lumberjack").title);

        // Cancel leaves the server and the file as they were.
        String before = chapterFile();
        // Same path as above, with Cancel in place of Save, so the snapshot taken before must
        // match the file afterwards.
        clickQuest(s, quest("Stone Age"), 1);
        menu("Edit");
        type("Title", "Bronze Age");
        clickWidget("Cancel");
        assertSame(s, mc.screen);
        assertEquals("Stone Age", serverQuest("Stone Age").title);
        assertEquals(before, chapterFile());
    }

    @Test
    void chapterFileTaskRewardAndTable() {
        QuestScreen s = editBook();
        // A right click on the first chapter row: rows start at y 26 and are 18 high, so 26 + 9 =
        // 35 hits its middle.
        click(20, 35, 1);
        menu("Edit");
        type("Title", "Basics");
        clickWidget("Save");
        assertTrue(chapterFile().contains("Basics"));

        // The toolbar buttons sit 20 pixels apart counting from the right edge, and the +9 lands
        // inside this one.
        click(mc.screen.width - 62 + 9, 12, 0); // toolbar gear
        type("Grid Scale", "1");
        clickWidget("Save");
        assertEquals(1.0, manager().file.gridScale);
        // File-wide settings such as the grid scale are saved to data.snbt, not to a chapter file.
        assertTrue(read(quests().resolve("data.snbt")).contains("grid_scale"));

        clickQuest(s, quest("Timber!"), 0);
        double[] slot = s.testSlot(quest("Timber!").tasks.get(0));
        click(slot[0], slot[1], 1);
        menu("Edit");
        type("Count", "20");
        // The stored tag comes back with the spaces trimmed and the leading # removed.
        type("Item Tag", " #minecraft:planks ");
        clickWidget("Save");
        slot = s.testSlot(quest("Timber!").rewards.get(0));
        click(slot[0], slot[1], 1);
        menu("Edit");
        type("Count", "6");
        clickWidget("Save");
        var timber = serverQuest("Timber!");
        var task = (ItemTask) timber.tasks.get(0);
        assertEquals(20, task.count);
        assertEquals("minecraft:planks", task.itemTag);
        assertEquals(6, ((ItemReward) timber.rewards.get(0)).count);
        assertTrue(chapterFile().contains("minecraft:planks"));

        // Opens the editor straight on the first reward table, with the book as its parent,
        // without going through a menu.
        ClientEditor.openEditor(ClientQuestData.file.rewardTables.get(0), s);
        clickWidget(2, 0); // entries
        assertInstanceOf(WeightedItemsScreen.class, mc.screen);
        type("Weight", "7");
        // As with the text list, the first Save returns from the entries screen to the editor and
        // the second sends the table.
        clickWidget("Save");
        clickWidget("Save");
        assertEquals(7, manager().file.rewardTables.get(0).entries.get(0).weight);
        assertTrue(read(quests().resolve("reward_tables/starter_loot.snbt")).contains("weight: 7"));
    }
}
