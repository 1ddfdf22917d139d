package cz.gartadex.notquests.item;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.client.gui.QuestToast;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.registry.ModItems;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** J35, J18, J39: the book item opens the book, where a click ticks the Welcome quest's checkmark. */
class QuestBookTest extends GameTest {
    @Test
    void bookOpensAndCheckmarkClickCompletesQuest() {
        mc.setScreen(null);
        ModItems.BOOK.get().use(dev.level(), dev, InteractionHand.MAIN_HAND);
        QuestScreen s = assertInstanceOf(QuestScreen.class, mc.screen);

        Quest welcome = ClientQuestData.file.chapters.get(0).quests.get(0);
        float[] node = s.testScreenPos(welcome);
        s.mouseClicked(node[0], node[1], 0);
        s.mouseReleased(node[0], node[1], 0);
        game.tick(1);
        assertFalse(ClientQuestData.team.isCompleted(welcome));
        double[] slot = s.testSlot(welcome.tasks.get(0));
        s.mouseClicked(slot[0], slot[1], 0);
        game.tick(1);

        assertTrue(ClientQuestData.team.isCompleted(welcome));
        assertTrue(manager().getTeam(dev).data.isCompleted(manager().file.getQuest(welcome.id)));
        assertInstanceOf(QuestToast.class, mc.getToasts().toasts.get(mc.getToasts().toasts.size() - 1));
    }
}
