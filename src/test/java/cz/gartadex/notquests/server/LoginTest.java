/*
 * Checks what a login hands over: the quest file, the team with each member's online flag, and the
 * book, which is given only on a player's first login. The logout helper posts the logout event
 * and removes the player before a tick sends the updates.
 */
package cz.gartadex.notquests.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** A login hands over the quest file and the team with its online flags, and the book once. */
class LoginTest extends GameTest {
    /** The game's logout of one player. */
    private void logout(ServerPlayer p) {
        // The event is posted while the player is still listed, and then the player is removed;
        // the tick delivers the team's changed online flags.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        game.server.getPlayerList().remove(p);
        game.players.remove(p);
        game.tick(1);
    }

    private boolean online(String name) {
        // This fails if no member has that name.
        return ClientQuestData.members.stream().filter(m -> m.name().equals(name)).findFirst().orElseThrow().online();
    }

    @Test
    void loginSendsFileTeamAndTheBookOnce() {
        assertEquals(manager().file.allQuests.size(), ClientQuestData.file.allQuests.size());
        assertEquals("Dev", ClientQuestData.teamName);
        assertEquals(1, count(dev, ModItems.BOOK.get()));
        ServerPlayer alex = game.login("Alex");
        assertEquals(1, count(alex, ModItems.BOOK.get()));
        logout(alex);
        // A player logging in again gets no second book.
        assertEquals(0, count(game.login("Alex"), ModItems.BOOK.get()));
    }

    @Test
    void teamShowsMembersOnline() {
        ServerPlayer alex = game.login("Alex");
        run("/notquests team create Red");
        run("/notquests team invite Alex");
        game.line("Alex: /notquests team join Red");
        assertTrue(online("Alex"));
        logout(alex);
        assertFalse(online("Alex"));
        game.login("Alex");
        // The tick lets the new online flag reach Dev's client.
        game.tick(1);
        assertTrue(online("Alex"));
    }
}
