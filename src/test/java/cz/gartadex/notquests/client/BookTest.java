package cz.gartadex.notquests.client;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.Quest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Helpers for the client tests: the open book, clicks on the screen and what a frame draws. */
abstract class BookTest extends GameTest {
    /** A frame's strings (with the pose's scale) and fills, noted instead of drawn. */
    static final class Drawn extends GuiGraphics {
        record Text(String text, int x, int y, float scale) {
        }

        record Fill(int x1, int y1, int x2, int y2, int color) {
        }

        final List<Text> texts = new ArrayList<>();
        final List<Fill> fills = new ArrayList<>();

        Drawn() {
            super(Minecraft.getInstance());
        }

        @Override
        public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
            texts.add(new Text(text, x, y, pose().last().pose().m00()));
            return super.drawString(font, text, x, y, color, shadow);
        }

        @Override
        public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
            return drawString(font, text.getString(), x, y, color, shadow);
        }

        @Override
        public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
            StringBuilder sb = new StringBuilder();
            text.accept((pos, style, cp) -> {
                sb.appendCodePoint(cp);
                return true;
            });
            return drawString(font, sb.toString(), x, y, color, shadow);
        }

        @Override
        public void fill(int x1, int y1, int x2, int y2, int color) {
            fills.add(new Fill(x1, y1, x2, y2, color));
        }

        List<Text> find(String part) {
            return texts.stream().filter(t -> t.text.contains(part)).toList();
        }
    }

    protected QuestScreen open() {
        ClientQuestData.openQuestScreen();
        return (QuestScreen) mc.screen;
    }

    /** Renders the open screen as the game does each frame, the mouse away from everything. */
    protected Drawn draw() {
        Drawn d = new Drawn();
        mc.screen.render(d, -1, -1, 0);
        return d;
    }

    /** A left click (press and release) on the open screen, then a tick for the server's answer. */
    protected void click(double x, double y) {
        Screen s = mc.screen;
        s.mouseClicked(x, y, 0);
        s.mouseReleased(x, y, 0);
        game.tick(1);
    }

    protected static Quest quest(String title) {
        return ClientQuestData.file.allQuests.stream().filter(q -> q.title.contains(title)).findFirst().orElseThrow();
    }

    /** Adds chapter "More Quests" (one quest, "Far") in group "Extras" to the example file and reloads. */
    protected void addGroupedChapter() throws Exception {
        Path quests = dir.resolve("config/notquests/quests");
        Files.writeString(quests.resolve("chapters/more.snbt"), "{filename: \"more\", id: \"00000000000000A1\", "
                + "group: \"00000000000000B1\", title: \"More Quests\", order_index: 1, quests: [{id: \"00000000000000A2\", "
                + "title: \"Far\", x: 0.0d, y: 0.0d, tasks: [{id: \"00000000000000A3\", type: \"checkmark\"}]}]}");
        Path data = quests.resolve("data.snbt");
        Files.writeString(data, Files.readString(data).replace("chapter_groups: []",
                "chapter_groups: [{id: \"00000000000000B1\", title: \"Extras\"}]"));
        run("/notquests reload");
    }
}
