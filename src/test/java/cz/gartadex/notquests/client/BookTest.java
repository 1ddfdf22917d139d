package cz.gartadex.notquests.client;

import cz.gartadex.notquests.Drawn;
import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.Quest;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;

/** Helpers for the client tests: the open book, clicks on the screen and what a frame draws. */
abstract class BookTest extends GameTest {
    protected QuestScreen open() {
        ClientQuestData.openQuestScreen();
        // The cast fails if anything other than the book opened.
        return (QuestScreen) mc.screen;
    }

    /** Renders the open screen as the game does each frame, the mouse away from everything. */
    protected Drawn draw() {
        Drawn d = new Drawn();
        // With the mouse at -1, -1, nothing is hovered, so no hover tooltips are drawn.
        mc.screen.render(d, -1, -1, 0);
        return d;
    }

    /** A left click (press and release) on the open screen, then a tick for the server's answer. */
    protected void click(double x, double y) {
        Screen s = mc.screen;
        s.mouseClicked(x, y, 0);
        s.mouseReleased(x, y, 0);
        // The tick lets the server's answer to the click arrive.
        game.tick(1);
    }

    protected static Quest quest(String title) {
        // Takes the first quest whose title contains the text, and throws if there is none.
        return ClientQuestData.file.allQuests.stream().filter(q -> q.title.contains(title)).findFirst().orElseThrow();
    }

    /** Adds chapter "More Quests" (one quest, "Far") in group "Extras" to the example file and reloads. */
    protected void addGroupedChapter() throws Exception {
        Path quests = dir.resolve("config/notquests/quests");
        // The chapter's group id B1 must match the chapter_groups entry written below.
        Files.writeString(quests.resolve("chapters/more.snbt"), "{filename: \"more\", id: \"00000000000000A1\", "
                + "group: \"00000000000000B1\", title: \"More Quests\", order_index: 1, quests: [{id: \"00000000000000A2\", "
                + "title: \"Far\", x: 0.0d, y: 0.0d, tasks: [{id: \"00000000000000A3\", type: \"checkmark\"}]}]}");
        Path data = quests.resolve("data.snbt");
        // This only works while the example data.snbt holds exactly "chapter_groups: []".
        // Otherwise the file is left as is and there is no group header.
        Files.writeString(data, Files.readString(data).replace("chapter_groups: []",
                "chapter_groups: [{id: \"00000000000000B1\", title: \"Extras\"}]"));
        run("/notquests reload");
    }
}
