/*
 * Checks the open_book, editing_mode and change_progress commands under both the notquests and
 * quest roots. Each test runs commands as Dev, who has permission, and as Alex, who has not. The
 * effects are read from the command reply, from the last chat line, or from the client state the
 * server syncs.
 */
package cz.gartadex.notquests.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.Quest;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The open_book, editing_mode and change_progress commands, their arguments and refusals. */
class CommandsTest extends GameTest {
    /**
     * Prefix of the reply when the sender cannot see the command.
     */
    private static final String UNKNOWN = "Unknown or incomplete command: ";

    /**
     * Runs the line as Alex and returns Alex's own last message, so refusals are read from his
     * side.
     */
    private String asAlex(ServerPlayer alex, String cmd) {
        game.line("Alex: " + cmd);
        return last(alex);
    }

    @Test
    void openBook() {
        run("/notquests open_book");
        assertInstanceOf(QuestScreen.class, mc.screen);
        mc.setScreen(null);
        run("/quest open_book @a");
        assertInstanceOf(QuestScreen.class, mc.screen);
        mc.setScreen(null);
        assertEquals("No player was found", run("/notquests open_book Nobody"));
        ServerPlayer alex = game.login("Alex");
        // Alex cannot see the command, and Dev's client opens no screen.
        assertTrue(asAlex(alex, "/notquests open_book Dev").startsWith(UNKNOWN));
        assertNull(mc.screen);
        // With no quest file on the client, open_book is refused on the client, and a chat line
        // explains why.
        ClientQuestData.file = null;
        run("/notquests open_book");
        assertNull(mc.screen);
        assertEquals("Quests are not loaded", mc.player.messages.get(mc.player.messages.size() - 1).getString());
    }

    @Test
    void editingMode() {
        assertEquals("Editing mode on for Dev", run("/notquests editing_mode"));
        assertTrue(ClientQuestData.editMode);
        assertEquals("Editing mode off for Dev", run("/quest editing_mode"));
        assertFalse(ClientQuestData.editMode);
        assertEquals("Editing mode on for Dev", run("/notquests editing_mode true @s"));
        assertEquals("No player was found", run("/notquests editing_mode false Nobody"));
        ServerPlayer alex = game.login("Alex");
        assertEquals(UNKNOWN + "notquests editing_mode", asAlex(alex, "/notquests editing_mode"));
        String before = last(dev);
        // Alex is not allowed to edit: he gets the refusal, Dev's chat is unchanged, and Alex
        // gains no edit rights.
        run("/notquests editing_mode true Alex");
        assertEquals("You don't have permission", last(alex));
        assertEquals(before, last(dev));
        assertFalse(manager().canEdit(alex));
    }

    @Test
    void changeProgress() {
        Quest timber = manager().file.allQuests.get(1);
        assertEquals("Completed Timber! for 1 teams", run("/notquests change_progress Dev complete " + timber.getCodeString()));
        assertTrue(ClientQuestData.team.isCompleted(timber));
        assertEquals("Completed Getting Started for 1 teams", run("/quest change_progress @s complete getting_started"));
        assertTrue(ClientQuestData.team.isCompleted(manager().file.chapters.get(0)));
        assertTrue(ClientQuestData.team.isCompleted(1L));
        ServerPlayer alex = game.login("Alex");
        run("/notquests team create Red");
        run("/notquests team invite Alex");
        game.line("Alex: /notquests team join Red");
        // Dev and Alex share Red: the count is of teams
        assertEquals("Reset Quest Book for 1 teams", run("/notquests change_progress @a reset *"));
        assertFalse(ClientQuestData.team.isCompleted(timber));
        assertEquals("Unknown object nope", run("/notquests change_progress Dev complete nope"));
        assertEquals("No player was found", run("/notquests change_progress Nobody complete *"));
        // Alex's refused command leaves his team with nothing completed.
        assertTrue(asAlex(alex, "/notquests change_progress Alex complete *").startsWith(UNKNOWN));
        assertTrue(manager().getTeam(alex).data.completed.isEmpty());
    }
}
