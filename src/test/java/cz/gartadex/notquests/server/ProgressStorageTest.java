/*
 * Checks that team membership, completion, reward claims, pins, edit mode and the given book are
 * written when the server stops and read back at the next start. The values are set through
 * commands and packets and then read from the client data after a new login.
 */
package cz.gartadex.notquests.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.registry.ModItems;

import java.nio.file.Files;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Teams, progress, claims, pins, editors and given books survive a stop and a new start. */
class ProgressStorageTest extends GameTest {
    @Test
    void progressSurvivesRestart() {
        Quest welcome = manager().file.allQuests.get(0);
        long reward = welcome.rewards.get(0).id;
        run("/notquests team create Red");
        run("/notquests change_progress Dev complete " + welcome.getCodeString());
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(reward, -1));
        PacketDistributor.sendToServer(new NQNetwork.PinQuest(welcome.id, true));
        run("/notquests editing_mode true");
        // Stopping the server writes the progress file checked below.
        game.stopServer();
        assertTrue(Files.exists(dir.resolve("world/data/notquests_progress.dat")));

        game.startServer();
        // The new server needs a new login, so dev is replaced by the new player object.
        dev = game.login("Dev");
        game.tick(1);
        TeamData d = ClientQuestData.team;
        assertEquals("Red", ClientQuestData.teamName);
        assertTrue(d.isCompleted(welcome.id));
        assertTrue(d.isRewardClaimed(dev.getUUID(), manager().file.getReward(reward)));
        assertTrue(d.isPinned(dev.getUUID(), welcome.id));
        assertTrue(ClientQuestData.editMode);
        // The book given before the restart is not given again.
        assertEquals(0, LoginTest.count(dev, ModItems.BOOK.get()));
    }
}
