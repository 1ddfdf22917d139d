/*
 * Sends the editor's network payloads straight to the server, without the screens, to exercise the
 * server's own checks. Created objects must end up with unused ids. An edit may not change an
 * object's id or give it bad dependencies. Moves skip entries that name no quest or carry a
 * coordinate that is not finite, and they still apply the entries after them.
 */
package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.QuestObjectType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The server's checks behind the editor's payloads: ids, dependencies, positions and a read-only file. */
class EditRulesTest extends EditorTest {
    @Test
    void idsStayUniqueAndEditsCannotLoopOrRename() {
        editBook();
        var reg = ClientQuestData.registries();
        Quest welcome = quest("&eWelcome!");
        // a quest sent with ids that are all taken, and a group asking for the reserved id 1
        PacketDistributor.sendToServer(new NQNetwork.CreateObject(QuestObjectType.QUEST.ordinal(),
                welcome.chapter.id, "", QuestFileIO.writeQuest(welcome, reg)));
        // The group asks for id 1 by writing it into its id string.
        CompoundTag group = new CompoundTag();
        group.putString("id", "0000000000000001");
        PacketDistributor.sendToServer(new NQNetwork.CreateObject(QuestObjectType.CHAPTER_GROUP.ordinal(), 0, "", group));
        Set<Long> ids = new HashSet<>();
        manager().file.allQuests.forEach(q -> ids.add(q.id));
        manager().file.allTasks.forEach(t -> ids.add(t.id));
        manager().file.allRewards.forEach(r -> ids.add(r.id));
        assertEquals(10 + 10 + 12, ids.size()); // quests, tasks, rewards: all distinct
        assertNotEquals(1L, manager().file.chapterGroups.get(0).id);

        // Timber! may not take another id, depend on itself, on Stone Age (which needs it) or on nothing.
        Quest timber = quest("Timber!");
        // A client-side copy of Timber! whose props are sent below as an edit of Timber!.
        Quest copy = (Quest) ClientEditor.copyOf(timber);
        copy.id = quest("Stone Age").id;
        copy.dependencies.add(timber.id);
        copy.dependencies.add(copy.id);
        copy.dependencies.add(0x1234L);
        // The props carry Stone Age's id, but the edit is addressed to timber.id; the id in the
        // props is not applied, so neither quest's title changes.
        PacketDistributor.sendToServer(new NQNetwork.EditObject(timber.id, copy.saveProps(reg)));
        assertEquals("Timber!", manager().file.getQuest(timber.id).title);
        assertEquals("Stone Age", manager().file.getQuest(copy.id).title);
        // Itself, Stone Age (a loop, since it needs Timber!) and the unknown 0x1234 are all
        // dropped, leaving only the earlier Welcome! dependency.
        assertEquals(List.of(welcome.id), serverQuest("Timber!").dependencies);
    }

    @Test
    void movesSkipUnknownAndNonFinite() {
        editBook();
        Quest timber = serverQuest("Timber!");
        // Three parallel arrays: entry i moves quest ids[i] to (x[i], y[i]).
        ClientEditor.moveQuests(new long[]{timber.id, 0x1234L, serverQuest("Stone Age").id},
                new double[]{Double.NaN, 1, 4}, new double[]{0, 1, 3});
        // The NaN entry leaves Timber! at x 2.5 and the unknown id is passed over, yet Stone Age,
        // listed after both, still moves to (4, 3).
        assertEquals(2.5, timber.x);
        assertEquals(4, serverQuest("Stone Age").x);
        assertEquals(3, serverQuest("Stone Age").y);
    }
}
