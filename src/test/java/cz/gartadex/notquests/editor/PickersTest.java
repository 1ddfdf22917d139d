/*
 * Drives each picker screen, either on its own or from the property editor, and checks what it
 * hands back. Pickers opened directly get picked::add as their callback, so the list collects each
 * result in order and stays empty when a screen is cancelled. The tests cover the reward tables
 * list with its edit and delete buttons, and the id picker fed by the server's registry lists.
 * They also cover the item picker in its search, inventory and held item modes, the text list's
 * Cancel, and the weighted items editor with adding, rejected values and deleting.
 */
package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.ConfigScreen;
import cz.gartadex.notquests.client.gui.IdSelectScreen;
import cz.gartadex.notquests.client.gui.ItemSelectScreen;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.client.gui.RewardTablesScreen;
import cz.gartadex.notquests.client.gui.TextListScreen;
import cz.gartadex.notquests.client.gui.WeightedItemsScreen;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.quest.WeightedItem;
import cz.gartadex.notquests.quest.reward.RandomReward;
import cz.gartadex.notquests.quest.task.KillTask;
import cz.gartadex.notquests.registry.ModItems;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * The reward tables screen and the pickers the property editor opens. Adding a table is in
 * {@link CreateTest}; a text list saved through the editor is in {@link ConfigScreenTest}.
 */
class PickersTest extends EditorTest {
    /**
     * Every result handed back by a directly opened picker, in the order the test picks them,
     * across all of a test's screens.
     */
    private final List<Object> picked = new ArrayList<>();

    /** The id picker's n-th listed row. */
    private void clickRow(int n) {
        // Rows are 12 pixels high from y 50, clicked 5 pixels into the list; for example, row 1 is
        // clicked at y 50 + 12 + 6 = 68.
        click((int) get(mc.screen, "listX") + 5, 50 + n * 12 + 6, 0);
    }

    /** The item picker's n-th cell of the first row. */
    private void clickCell(int n) {
        // Cells are 18 pixels wide from gridX on a row starting at y 52, so cell 1 is clicked at
        // gridX + 27, y 61.
        click((int) get(mc.screen, "gridX") + n * 18 + 9, 52 + 9, 0);
    }

    @Test
    void rewardTablesScreen() {
        QuestScreen s = editBook();
        click(s.width - 82 + 9, 12, 0);
        assertInstanceOf(RewardTablesScreen.class, mc.screen);
        // Each table row has a pencil and then a bin, so with one table its pencil is widget 0 and
        // its bin is widget 1.
        clickWidget(0, 0); // the row's pencil
        assertInstanceOf(ConfigScreen.class, mc.screen);
        type("Title", "Treasure");
        clickWidget("Save");
        // Saving a table's editor returns to the reward tables list, not to the book.
        assertInstanceOf(RewardTablesScreen.class, mc.screen);
        assertEquals("Treasure", manager().file.rewardTables.get(0).title);

        clickWidget(1, 0); // the row's bin
        confirm(true);
        assertInstanceOf(RewardTablesScreen.class, mc.screen);
        assertTrue(manager().file.rewardTables.isEmpty());
        assertFalse(Files.exists(quests().resolve("reward_tables/starter_loot.snbt")));
        // Deleting the table leaves Iron Age's random reward pointing at table 0.
        assertEquals(0, ((RandomReward) serverQuest("Iron Age").rewards.get(0)).table);
        assertEquals(2, mc.screen.children().size()); // no rows left, only Add and Back
    }

    @Test
    void idSelectScreen() {
        QuestScreen s = editBook();
        clickQuest(s, quest("Monster Hunter"), 0);
        double[] slot = s.testSlot(quest("Monster Hunter").tasks.get(0));
        click(slot[0], slot[1], 1);
        menu("Edit");
        // The ... button beside the Entity box opens the id picker for that box.
        clickWidget("...");
        assertInstanceOf(IdSelectScreen.class, mc.screen);
        type("Search", "skel");
        // Row 1 of the skel matches is the skeleton, and picking it writes the id into the
        // editor's Entity box.
        clickRow(1);
        assertEquals("minecraft:skeleton", ((EditBox) widget("Entity")).getValue());
        clickWidget("Save");
        assertEquals("minecraft:skeleton", ((KillTask) serverQuest("Monster Hunter").tasks.get(0)).entity);

        // the server's lists arrive as RegistryList
        String[][] cases = {{"STRUCTURE", "village", "#minecraft:village"},
                {"ADVANCEMENT", "mine_stone", "minecraft:story/mine_stone"},
                {"LOOT_TABLE", "dungeon", "minecraft:chests/simple_dungeon"}};
        for (String[] c : cases) {
            // A fresh picker with the book behind it; after the tick the client holds the server's
            // list for that kind, as the next line checks.
            mc.setScreen(new IdSelectScreen(s, IdKind.valueOf(c[0]), picked::add));
            game.tick(1);
            assertTrue(ClientQuestData.registryLists.get(c[0]).contains(c[2]));
            type("Search", c[1]);
            clickRow(0);
            // Picking a row calls back and returns to the book.
            assertSame(s, mc.screen);
        }
        // No tick this time: the advancement list is already on the client from the loop.
        mc.setScreen(new IdSelectScreen(s, IdKind.ADVANCEMENT, picked::add));
        type("Search", "recipes/");
        // This search adds nothing to picked, so the picker is still open for the typed id.
        clickRow(0);
        type("Search", " custom:thing ");
        // Use Typed hands back the search text with its spaces trimmed.
        clickWidget("Use Typed");
        assertEquals(List.of("#minecraft:village", "minecraft:story/mine_stone", "minecraft:chests/simple_dungeon",
                "custom:thing"), picked);
    }

    @Test
    void itemSelectScreen() {
        dev.getInventory().setItem(5, new ItemStack(Items.APPLE));
        QuestScreen s = editBook();
        mc.setScreen(new ItemSelectScreen(s, false, picked::add));
        type("Search", "diamond pick");
        // The two-word search leaves a single item, the diamond pickaxe picked below.
        assertEquals(1, ((List<?>) get(mc.screen, "filtered")).size());
        clickCell(0);
        mc.setScreen(new ItemSelectScreen(s, false, picked::add));
        // With the grid switched to the inventory, the apple set in slot 5 is its second cell.
        clickWidget(1, 0); // all items / inventory
        clickCell(1);
        mc.setScreen(new ItemSelectScreen(s, false, picked::add));
        // Held Item hands back the stack in the selected slot without a click on the grid.
        clickWidget("Held Item");
        // the book given at the first join is in the selected slot
        assertEquals(List.of(Items.DIAMOND_PICKAXE, Items.APPLE, ModItems.BOOK.get()),
                picked.stream().map(o -> ((ItemStack) o).getItem()).toList());
    }

    @Test
    void textListCancelAndWeightedItems() {
        QuestScreen s = editBook();
        // Starts from the single line a and changes it to b before cancelling.
        mc.setScreen(new TextListScreen(s, Component.literal("Lines"), List.of("a"), picked::add));
        ((MultiLineEditBox) mc.screen.children().get(0)).setValue("b");
        clickWidget("Cancel");
        assertSame(s, mc.screen);
        // Cancel did not call back, so the edited text never reached picked.
        assertTrue(picked.isEmpty());

        // The caller's list holds bread with count 2 and weight 4; List.of makes it unmodifiable,
        // so deleting the row below changes the screen's own list, not this one.
        List<WeightedItem> entries = List.of(new WeightedItem(new ItemStack(Items.BREAD, 2), 4));
        mc.setScreen(new WeightedItemsScreen(s, entries, picked::add));
        clickWidget("Add Entry");
        assertInstanceOf(ItemSelectScreen.class, mc.screen);
        type("Search", "emerald");
        clickCell(0);
        // The emerald row comes after the bread row, so its widgets are 4 to 7, with count at 5
        // and weight at 6; the saved values show that 100 and -1 were not taken over 5 and 3.
        assertInstanceOf(WeightedItemsScreen.class, mc.screen);
        // row widgets: item, count, weight, bin
        ((EditBox) widget(5)).setValue("5");
        ((EditBox) widget(5)).setValue("100");
        ((EditBox) widget(6)).setValue("3");
        ((EditBox) widget(6)).setValue("-1");
        clickWidget(3, 0); // the bread row's bin
        clickWidget("Save");
        assertSame(s, mc.screen);
        // The callback gets the whole entry list as one object, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        List<WeightedItem> saved = (List<WeightedItem>) picked.get(0);
        assertEquals(1, saved.size());
        assertSame(Items.EMERALD, saved.get(0).stack.getItem());
        assertEquals(5, saved.get(0).stack.getCount());
        assertEquals(3, saved.get(0).weight);
        // The caller's bread entry still has weight 4 after the screen's edits.
        assertEquals(4, entries.get(0).weight);
    }
}
