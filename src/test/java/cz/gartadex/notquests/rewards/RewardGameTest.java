package cz.gartadex.notquests.rewards;

import cz.gartadex.notquests.Drawn;
import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.reward.Reward;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

/** Helpers of the reward tests: quest fixtures, the book's clicks and what the client draws. */
abstract class RewardGameTest extends GameTest {
    /** The server's quest whose raw title holds the text. */
    protected Quest quest(String title) {
        // The first quest in file order whose title contains the text; throws when none matches.
        return manager().file.allQuests.stream().filter(q -> q.title.contains(title)).findFirst().orElseThrow();
    }

    /** Adds a reward (to its quest) or a reward table, then saves as the editor does. */
    protected <T extends QuestObjectBase> T add(T o) throws IOException {
        // Gets a fresh id first, because the client's copy is found by this id after the save.
        o.id = manager().file.newId();
        if (o instanceof Reward r) r.quest.rewards.add(r);
        if (o instanceof RewardTable t) manager().file.rewardTables.add(t);
        // Without the save and resend, the client's quest view would not have the new object.
        save();
        return o;
    }

    /** Writes the quest folder and resends the file to the clients. */
    protected void save() throws IOException {
        QuestFileIO.saveAll(manager().file, manager().folder, manager().registries());
        manager().fileChanged();
    }

    protected void complete(Quest q) {
        run("/notquests change_progress @s complete " + q.getCodeString());
    }

    protected boolean claimed(Reward r) {
        return manager().getTeam(dev).data.isRewardClaimed(dev.getUUID(), r);
    }

    /** Opens the book and clicks the quest in the graph, which opens its quest view. */
    protected QuestScreen view(Quest q) {
        run("/notquests open_book");
        QuestScreen s = (QuestScreen) mc.screen;
        // The screen draws the client's copy, so its position comes from the object with the same
        // id.
        float[] p = s.testScreenPos(ClientQuestData.file.getQuest(q.id));
        s.mouseClicked(p[0], p[1], 0);
        // Both press and release go to the screen, as with a real click.
        s.mouseReleased(p[0], p[1], 0);
        // One tick lets the screen and the server act on the click.
        game.tick(1);
        return s;
    }

    /** Where the client's quest view shows the object, or null when hidden. */
    protected double[] slot(QuestScreen s, QuestObjectBase o) {
        return s.testSlot(ClientQuestData.file.get(o.id));
    }

    /** Clicks the reward in its quest's view, as a player does. */
    protected void click(Reward r) {
        QuestScreen s = view(r.quest);
        // A hidden reward has no slot, so clicking it throws.
        double[] p = slot(s, r);
        s.mouseClicked(p[0], p[1], 0);
        game.tick(1);
    }

    /** Moves the mouse along the book's toolbar to the button with this tooltip and clicks it. */
    protected void clickTool(String tooltip) {
        // Steps right to left, 4 pixels at a time, along the toolbar row at y 12. Each step
        // renders with the mouse there to read its tooltip.
        for (int x = mc.screen.width - 4; x > 0; x -= 4) {
            if (draw(mc.screen, x, 12).strings().contains(tooltip)) {
                mc.screen.mouseClicked(x, 12, 0);
                game.tick(1);
                return;
            }
        }
        // Fails the test when no position on the row shows the tooltip.
        throw new AssertionError("no tool " + tooltip);
    }

    /** Each toast with this title the client got, drawn as "title | text". */
    protected List<String> toasts(String title) {
        return toasts().stream().filter(t -> t.startsWith(title + " | ")).toList();
    }

    protected static Drawn draw(Screen s, double x, double y) {
        Drawn d = new Drawn();
        // Renders with the mouse at (x, y), so hover tooltips are drawn too.
        s.render(d, (int) x, (int) y, 0);
        return d;
    }
}
