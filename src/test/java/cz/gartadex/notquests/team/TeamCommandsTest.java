/*
 * Exercises the team commands end to end with two players: Dev's commands go through run, and
 * Alex's are sent as "Alex: " chat lines through game.line. Each check compares the last message
 * the sender received. The tests check both the server's team records, reached through manager(),
 * and the client copy in ClientQuestData, which is static and shows Dev's client. A fresh Alex
 * logs in before each test.
 */
package cz.gartadex.notquests.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.quest.Quest;

import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The team commands, run by Dev (the client's player) and Alex. */
class TeamCommandsTest extends GameTest {
    /**
     * Reassigned in kickOfflineByName after the relogin, so the alex helper always reads the
     * current entity's messages.
     */
    private ServerPlayer alex;

    @BeforeEach
    void loginAlex() {
        alex = game.login("Alex");
        game.tick(1);
    }

    /**
     * Returns whatever message Alex received last, so a command that sends Alex no reply yields an
     * older message.
     */
    private String alex(String cmd) {
        game.line("Alex: " + cmd);
        return last(alex);
    }

    /** Dev creates Red and Alex joins it on an invite. */
    private void redWithAlex() {
        // The invite must come before the join, because an uninvited join is refused with "You are
        // not invited to Red".
        run("/notquests team create Red");
        run("/notquests team invite Alex");
        assertEquals("Joined team Red", alex("/notquests team join Red"));
    }

    /**
     * Completes the first quest while Dev has no team yet; create then shows that this progress
     * moves into the new team.
     */
    private Quest completeFirstQuest() {
        Quest q = manager().file.allQuests.get(0);
        run("/notquests change_progress Dev complete " + q.getCodeString());
        return q;
    }

    private String console(String cmd) {
        // Runs as the server's own source, with no player. The reply is the newest console
        // message, so a command that prints nothing here would make m.get(-1) throw.
        game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), cmd);
        List<Component> m = game.server.consoleMessages;
        return m.get(m.size() - 1).getString();
    }

    @Test
    void create() {
        // The quest is done before the team exists, and the new team must still count it, on the
        // server and in the client copy.
        Quest q = completeFirstQuest();
        assertEquals("Created team Red", run("/notquests team create Red"));
        assertTrue(manager().getTeam(dev).data.isCompleted(q));
        assertEquals("Red", ClientQuestData.teamName);
        assertFalse(ClientQuestData.teamPersonal);
        assertTrue(ClientQuestData.team.isCompleted(q));

        assertEquals("You are already in a team", run("/notquests team create Blue"));
        // The taken check ignores case: "red" clashes with "Red".
        assertEquals("Team name red is taken", alex("/notquests team create red"));
        assertEquals("Invalid team name", alex("/notquests team create " + "x".repeat(33)));
    }

    @Test
    void inviteIsClickable() {
        assertEquals("You are not in a team", run("/notquests team invite Alex"));
        run("/notquests team create Red");
        assertEquals("Invited Alex", run("/notquests team invite Alex"));
        // Read straight from Alex's message list, because the invite arrives without Alex sending
        // anything.
        Component invite = alex.messages.get(alex.messages.size() - 1);
        assertEquals("Dev invited you to team Red [Click to join]", invite.getString());
        // The click event sits on a sibling of the invite text, not on its root. The first sibling
        // with one is used, and orElseThrow fails the test if none has one.
        ClickEvent click = invite.getSiblings().stream().map(c -> c.getStyle().getClickEvent())
                .filter(c -> c != null).findFirst().orElseThrow();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.getAction());
        // Running the click's command text as Alex's own line shows that the button joins the
        // team.
        assertEquals("Joined team Red", alex(click.getValue()));

        assertEquals("Alex is already a member", run("/notquests team invite Alex"));
        assertEquals("You are not the team owner", alex("/notquests team invite Dev"));
    }

    @Test
    void joinSharesProgress() {
        // Alex owns Red. Dev first fails without an invite, then fails again while still in Blue.
        // Leaving Blue frees him to join.
        alex("/notquests team create Red");
        assertEquals("No team named Blue", run("/notquests team join Blue"));
        assertEquals("You are not invited to Red", run("/notquests team join Red"));
        run("/notquests team create Blue");
        alex("/notquests team invite Dev");
        assertEquals("You are already in a team", run("/notquests team join red"));
        run("/notquests team leave");
        Quest q = manager().file.allQuests.get(0);
        // Alex is already in Red here, so this completion goes to Red's progress, which Dev then
        // inherits on joining.
        run("/notquests change_progress Alex complete " + q.getCodeString());

        assertEquals("Joined team Red", run("/notquests team join red"));
        assertEquals("Dev joined the team", last(alex));
        // the joiner's own client holds the joined team and its progress
        assertEquals("Red", ClientQuestData.teamName);
        assertTrue(ClientQuestData.team.isCompleted(q));
        // The owner is listed first, then the new member.
        assertEquals(List.of("Alex", "Dev"), ClientQuestData.members.stream().map(ClientQuestData.Member::name).toList());
        assertEquals("Dev is already a member", run("/notquests team join Red"));
    }

    @Test
    void leavePassesOwnershipAndLastDeletes() {
        assertEquals("You are not in a team", run("/notquests team leave"));
        redWithAlex();
        // The owner leaves, so ownership passes to Alex, as the info check below shows.
        assertEquals("Left team Red", run("/notquests team leave"));
        assertEquals("Dev left the team", last(alex));
        assertTrue(ClientQuestData.teamPersonal);
        // Outside a team, Dev falls back to a team named after himself that shows 0 quests done.
        assertEquals("Team Dev: Dev, 0 of " + manager().file.allQuests.size() + " quests done", run("/notquests team info"));
        assertTrue(alex("/notquests team info").startsWith("Team Red: Alex (owner),"));
        assertEquals("Renamed team to Gold", alex("/notquests team rename Gold"));

        // Alex was the last member, so leaving deletes the team and its name no longer resolves.
        assertEquals("Left team Gold", alex("/notquests team leave"));
        assertEquals("No teams", run("/notquests team list"));
        assertEquals("No team named Gold", run("/notquests team join Gold"));
    }

    @Test
    void kickOfflineByName() {
        redWithAlex();
        assertEquals("You are not the team owner", alex("/notquests team kick Dev"));
        // Simulates a logout: the logout event is posted, then Alex is removed from both player
        // lists, so the kick must find an offline member by name.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(alex));
        game.server.getPlayerList().remove(alex);
        game.players.remove(alex);

        // The lowercase name still matches, and the reply echoes the name as it was typed.
        assertEquals("Kicked alex", run("/notquests team kick alex"));
        assertEquals(List.of("Dev"), ClientQuestData.members.stream().map(ClientQuestData.Member::name).toList());
        assertEquals("Alex is not a member", run("/notquests team kick Alex"));
        assertEquals("Zed is not a member", run("/notquests team kick Zed"));
        // The owner is not counted as a member, so he cannot kick himself.
        assertEquals("Dev is not a member", run("/notquests team kick Dev"));

        alex = game.login("Alex");
        // A kicked player gets a personal team with no progress.
        assertEquals("Team Alex: Alex, 0 of " + manager().file.allQuests.size() + " quests done", alex("/notquests team info"));
        run("/notquests team invite Alex");
        alex("/notquests team join Red");
        run("/notquests team kick Alex");
        assertEquals("You were kicked from team Red", last(alex));
    }

    @Test
    void rename() {
        run("/notquests team create Red");
        alex("/notquests team create Blue");
        assertEquals("Team name blue is taken", run("/notquests team rename blue"));
        assertEquals("Invalid team name", run("/notquests team rename " + "x".repeat(33)));
        // A case change of the team's own name is allowed, even though another team's name in any
        // case is refused.
        assertEquals("Renamed team to RED", run("/notquests team rename RED"));
        assertEquals("Renamed team to Green", run("/notquests team rename Green"));
        assertEquals("Green", ClientQuestData.teamName);
        alex("/notquests team leave");
        // After the rename, "Red" is free again. Alex left Blue as its only member, so he can
        // create Red.
        assertEquals("Created team Red", alex("/notquests team create Red"));
    }

    @Test
    void info() {
        completeFirstQuest();
        redWithAlex();
        int all = manager().file.allQuests.size();
        // Lists the owner, marked "(owner)", then the other members, then the team's completed
        // quests out of all quests.
        assertEquals("Team Red: Dev (owner), Alex, 1 of " + all + " quests done", alex("/notquests team info"));
        restart();
        // The same reply after restart() shows the team, its members and its progress were saved.
        assertEquals("Team Red: Dev (owner), Alex, 1 of " + all + " quests done", run("/notquests team info"));
    }

    @Test
    void listFromConsole() {
        assertEquals("No teams", console("/notquests team list"));
        run("/notquests team create Red");
        alex("/notquests team create Blue");
        // Teams are listed in the order they were created.
        assertEquals("Teams: Red, Blue", console("/notquests team list"));
        assertEquals("Teams: Red, Blue", run("/notquests team list"));
    }
}
