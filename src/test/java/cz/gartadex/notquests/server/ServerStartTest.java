/*
 * Checks the quest folder across server starts and reloads. A first start writes the example
 * files, reload reads hand edits, named ids survive a rewrite, a broken data file loads nothing
 * and is never overwritten, and commands on a stopped server report it. Each test edits the files
 * under the test directory and reads the result from the command reply, the client data or the
 * file text.
 */
package cz.gartadex.notquests.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.net.NQNetwork;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The quest folder at server start, {@code /notquests reload}, a broken file and a stopped server. */
class ServerStartTest extends GameTest {
    private Path quests(String file) {
        return dir.resolve("config/notquests/quests").resolve(file);
    }

    @Test
    void firstStartWritesExampleAndReloadReadsHandEdits() throws IOException {
        // The first start wrote the example data file and the Starter Loot table.
        assertTrue(Files.readString(quests("data.snbt")).contains("give_book_on_first_join: 1b"));
        assertTrue(Files.readString(quests("reward_tables/starter_loot.snbt")).contains("title: \"Starter Loot\""));
        Path chapter = quests("chapters/getting_started.snbt");
        // the welcome quest's checkmark becomes optional, so the quest is done once rechecked
        Files.writeString(chapter, Files.readString(chapter).replace("\"Getting Started\"", "\"First Steps\"")
                .replaceFirst("type: \"checkmark\"", "optional_task: 1b, type: \"checkmark\""));
        // Reload reports one chapter and nine quests, and resends the file to the client.
        assertEquals("Reloaded 1 chapters and 9 quests", run("/quest reload"));
        assertEquals("First Steps", ClientQuestData.file.chapters.get(0).getTitle().getString());
        assertTrue(ClientQuestData.team.isCompleted(ClientQuestData.file.allQuests.get(0)));
        game.login("Alex");
        game.line("Alex: /notquests reload");
        // Alex lacks the permission, so reload looks unknown to him.
        assertEquals("Unknown or incomplete command: notquests reload", last(game.player("Alex")));
    }

    @Test
    void namedIdsStayAsWritten() throws IOException {
        String chapter = """
                {id: "welcome", title: "Welcome", order_index: 1, quests: [
                  {id: "hello", tasks: [{id: "tick", type: "checkmark"}]},
                  {id: "bye", dependencies: ["hello"], tasks: [{id: "tock", type: "checkmark"}]}]}""";
        Files.writeString(quests("chapters/welcome.snbt"), chapter);
        assertEquals("Reloaded 2 chapters and 11 quests", run("/notquests reload"));
        restart();
        // The restart writes the chapter back with its named ids exactly as they were written.
        assertEquals(chapter, Files.readString(quests("chapters/welcome.snbt")));
        // the name finds the quest at every start
        assertTrue(run("/notquests change_progress Dev complete hello").startsWith("Completed"));
    }

    @Test
    void brokenDataIsNeverOverwrittenAndEditsAreRefused() throws IOException {
        String chapter = Files.readString(quests("chapters/getting_started.snbt"));
        Files.writeString(quests("data.snbt"), "{ broken");
        // An unreadable data file leaves nothing loaded.
        assertEquals("Reloaded 0 chapters and 0 quests", run("/notquests reload"));
        run("/notquests editing_mode true");
        PacketDistributor.sendToServer(new NQNetwork.EditObject(1L, new CompoundTag()));
        // Edits are refused while the file is read-only.
        assertEquals("The quest file is read-only", last(dev));
        game.stopServer();
        game.startServer();
        assertEquals("{ broken", Files.readString(quests("data.snbt")));
        // Neither the stop nor the new start overwrites the broken file or the untouched chapter.
        assertEquals(chapter, Files.readString(quests("chapters/getting_started.snbt")));
    }

    @Test
    void stoppedServerSaysNotRunning() {
        game.stopServer();
        // The command runs from the console after the stop, and its reply is read from the console
        // messages.
        game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), "/notquests reload");
        var console = game.server.consoleMessages;
        assertEquals("NotQuests is not running", console.get(console.size() - 1).getString());
    }
}
