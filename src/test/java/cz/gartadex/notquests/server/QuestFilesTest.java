/*
 * Checks how reload treats a hand-written chapter. The chapter holds an unknown reward type, an
 * unknown task type, an item task naming an unknown item, and a quest id used twice. The test then
 * checks the loaded objects, the file as it is written back, and the client's copy compared in
 * network form.
 */
package cz.gartadex.notquests.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.util.ItemUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** What a hand-written chapter may hold that the mod doesn't know, and the copy the client gets. */
class QuestFilesTest extends GameTest {
    @Test
    void unknownTypesDroppedItemsKeptDuplicateIdsFixed() throws IOException {
        Path file = dir.resolve("config/notquests/quests/chapters/extra.snbt");
        // The second quest reuses the first quest's id, 0A01.
        Files.writeString(file, """
                {id: "0000000000000A00", title: "Extra", order_index: 1, quests: [
                  {id: "0000000000000A01", rewards: [{id: "0000000000000A02", type: "hug"}], tasks: [
                    {id: "0000000000000A03", type: "teleport"},
                    {id: "0000000000000A04", type: "item", item: "mymod:gizmo"}]},
                  {id: "0000000000000A01", tasks: [{id: "0000000000000A05", type: "checkmark"}]}]}""");
        // The example file has 1 chapter and 9 quests, so adding this chapter's 2 quests gives 2
        // chapters and 11.
        assertEquals("Reloaded 2 chapters and 11 quests", run("/notquests reload"));
        Quest first = manager().file.chapters.get(1).quests.get(0);
        Quest second = manager().file.chapters.get(1).quests.get(1);
        assertEquals(0, first.rewards.size());
        assertEquals(1, first.tasks.size());
        // The unknown item stays on the task as a missing item instead of removing the task.
        assertTrue(ItemUtil.isMissing(((ItemTask) first.tasks.get(0)).item));
        assertEquals(0xA01L, first.id);
        // The first quest keeps its id, and the duplicate gets a new one.
        assertNotEquals(first.id, second.id);
        String text = Files.readString(file);
        assertTrue(text.contains("item: \"mymod:gizmo\""), text);
        assertFalse(text.contains("hug") || text.contains("teleport"), text);
        // The rewrite keeps the unknown item's name, drops the unknown types, and stores the
        // duplicate quest's new id.
        assertTrue(text.contains(second.getCodeString()), text);
        var regs = manager().registries();
        // The client's copy encodes to the same network form as the server's.
        assertEquals(QuestFileIO.toNetwork(manager().file, regs), QuestFileIO.toNetwork(ClientQuestData.file, regs));
    }
}
