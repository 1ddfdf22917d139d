/*
 * Tests the progress engine, reading results from the team data the client was last sent. Each
 * check therefore follows at least one tick. The first test plays the example chapter through:
 * unlock order, item, kill and click tasks, toasts, and chapter and book completion. The second
 * checks engine timing: item tasks are checked every 10 ticks, stat tasks every 20, one team sync
 * per tick however many events arrive, progress clamped at zero, and an auto-claimed reward. The
 * third checks the gates: flexible progression, ALL_STARTED dependencies, invisible and hidden
 * quests, and optional tasks.
 */
package cz.gartadex.notquests.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.Drawn;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.DependencyRequirement;
import cz.gartadex.notquests.quest.ProgressionMode;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.RewardAutoClaim;
import cz.gartadex.notquests.quest.reward.ItemReward;
import cz.gartadex.notquests.quest.task.CheckmarkTask;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.quest.task.KillTask;
import cz.gartadex.notquests.quest.task.StatTask;
import cz.gartadex.notquests.util.IdUtil;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The progress engine and the gates it checks. */
class ProgressTest extends QuestTest {
    /**
     * Matches on the end of the title, so a colour-coded "&eWelcome!" is found by "Welcome!". The
     * first match wins, and a title that is not there throws.
     */
    private Quest example(String title) {
        return manager().file.allQuests.stream().filter(q -> q.title.endsWith(title)).findFirst().orElseThrow();
    }

    /** The example chapter played through, as a player does it. */
    @Test
    void exampleChapterPlayedThrough() {
        var welcome = example("Welcome!");
        var timber = example("Timber!");
        var hunter = example("Monster Hunter");
        // Timber depends on Welcome, so its tasks are locked before Welcome is done.
        assertFalse(team().canStartTasks(timber));

        // the checkmark is clicked in the book, opened on Welcome
        ClientQuestData.openQuestScreen(welcome.id);
        mc.screen.render(new Drawn(), 0, 0, 0);
        var slot = ((QuestScreen) mc.screen).testSlot(ClientQuestData.file.get(welcome.tasks.get(0).id));
        // A frame is rendered before the checkmark's slot position is read; the left click there
        // is what a player does in the book.
        mc.screen.mouseClicked(slot[0], slot[1], 0);
        mc.setScreen(null);
        game.tick(1);
        assertTrue(team().isCompleted(welcome));
        assertEquals(List.of("Quest completed! | Welcome!"), toasts());
        assertTrue(team().canStartTasks(timber) && team().canStartTasks(hunter));
        // Stone Age is still locked with Welcome alone done, unlike Timber and Monster Hunter.
        assertFalse(team().canStartTasks(example("Stone Age")));

        give(Items.BIRCH_LOG, 16);
        give(Items.COBBLESTONE, 32);
        // 20 ticks cover at least one item check, so 16 birch logs and 32 cobblestone complete
        // Timber and, through it, Stone Age.
        game.tick(20);
        assertTrue(team().isCompleted(timber) && team().isCompleted(example("Stone Age")));
        for (var i = 0; i < 5; i++) kill(dev, mob(EntityType.ZOMBIE));
        game.tick(1);
        assertTrue(team().isCompleted(hunter));

        // Iron Age takes its 8 ingots only on the click
        var iron = example("Iron Age");
        give(Items.IRON_INGOT, 8);
        game.tick(20);
        // Holding the 8 ingots through a full item check leaves them in place; only the submit
        // below takes them.
        assertEquals(8, count(dev, Items.IRON_INGOT));
        submit(iron.tasks.get(0));
        assertEquals(0, count(dev, Items.IRON_INGOT));
        assertTrue(team().isCompleted(iron));

        dev.setLevel(game.server.getLevel(Level.NETHER));
        give(Items.DIAMOND, 1);
        game.tick(20);
        // In the Nether holding one diamond, a single 20-tick wait completes both quests.
        assertTrue(team().isCompleted(example("Into the Nether")) && team().isCompleted(example("Diamonds!")));
        assertFalse(team().isCompleted(welcome.chapter));

        // the optional Neighbours is left undone
        submit(example("Well Done").tasks.get(0));
        assertFalse(team().isCompleted(example("Neighbours")));
        var shown = toasts();
        // With Neighbours still open, the last three toasts must come in this order: quest, then
        // chapter, then the whole book.
        assertEquals(List.of("Quest completed! | Well Done", "Chapter completed! | Getting Started", "All quests completed! | Quest Book"),
                shown.subList(shown.size() - 3, shown.size()));
        assertTrue(team().isCompleted(1L));
    }

    /** Progress clamps at 0, items are checked every 10 ticks, tick tasks every 20, the team synced once a tick; auto-claim. */
    @Test
    void engineRules() {
        // The quest needs 4 oak logs, 4 jumps and 2 kills, and auto-claims an apple on completion.
        var q = quest();
        var logs = new ItemTask(q);
        logs.item = new ItemStack(Items.OAK_LOG);
        logs.count = 4;
        add(logs);
        var jumps = new StatTask(q);
        jumps.value = 4;
        add(jumps);
        var kills = new KillTask(q);
        kills.value = 2;
        add(kills);
        var apple = new ItemReward(q);
        apple.id = IdUtil.random();
        apple.item = new ItemStack(Items.APPLE);
        apple.autoClaim = RewardAutoClaim.ENABLED;
        q.rewards.add(apple);
        // The reward is added to the list directly, not through add, so fileChanged is called here
        // to send it.
        manager().fileChanged();

        give(Items.OAK_LOG, 1);
        dev.jumpFromGround();
        // Ticks until the first jump shows, at most 20, which lines the test up just after a stat
        // check. By then an item check has also run, so the first log counts.
        for (var i = 0; i < 20 && progress(jumps) == 0; i++) game.tick(1);
        assertEquals(1, progress(logs));
        give(Items.OAK_LOG, 1);
        dev.jumpFromGround();
        // After 9 ticks the second log is still unseen, and the 10th tick's item check counts it.
        // The jump needs 9 + 1 + 9 ticks before it is still 1, and the 20th tick after the last
        // stat check makes it 2.
        game.tick(9);
        assertEquals(1, progress(logs));
        game.tick(1);
        assertEquals(2, progress(logs));
        game.tick(9);
        assertEquals(1, progress(jumps));
        game.tick(1);
        assertEquals(2, progress(jumps));

        // two kills in one tick: one team sync; progress set below 0 is 0
        var version = ClientQuestData.version;
        for (var i = 0; i < 2; i++) kill(dev, mob(EntityType.ZOMBIE));
        game.tick(1);
        assertEquals(2, progress(kills));
        // Two kills in the same tick raise the client's version by exactly one, showing a single
        // team sync.
        assertEquals(version + 1, ClientQuestData.version);
        // Setting -5 on the server is read back as 0 after one tick.
        manager().setTaskProgress(manager().getTeam(dev), logs, -5);
        game.tick(1);
        assertEquals(0, progress(logs));

        // 8 more logs and two more jumps bring every task to its target in one 20-tick wait, and
        // the auto-claimed apple lands in the inventory.
        give(Items.OAK_LOG, 8);
        for (var i = 0; i < 2; i++) dev.jumpFromGround();
        game.tick(20);
        assertTrue(team().isCompleted(q));
        assertEquals(1, count(dev, Items.APPLE));
    }

    /** Flexible progression lets tasks start early (and starting rechecks dependents); invisible and hidden quests; optional tasks. */
    @Test
    void gates() {
        // first has a checkmark. linear, flexible, hidden and withOptional each depend on first.
        // onStart has no tasks and needs flexible only started. invisible has no dependencies.
        var first = quest();
        var check = add(new CheckmarkTask(first));
        var linear = quest(first);
        var linearKill = add(new KillTask(linear));
        var flexible = quest(first);
        flexible.progressionMode = ProgressionMode.FLEXIBLE;
        var flexibleKill = add(new KillTask(flexible));
        var onStart = quest(flexible);
        onStart.dependencyRequirement = DependencyRequirement.ALL_STARTED;
        var invisible = quest();
        invisible.invisible = true;
        var invisibleCheck = add(new CheckmarkTask(invisible));
        var hidden = quest(first);
        hidden.hideUntilDepsComplete = true;
        var withOptional = quest(first);
        add(new CheckmarkTask(withOptional));
        add(new KillTask(withOptional)).optional = true;
        manager().fileChanged();

        kill(dev, mob(EntityType.ZOMBIE));
        game.tick(1);
        // Before first is done, the linear quest ignores the kill while the flexible one counts
        // it.
        assertEquals(0, progress(linearKill));
        assertEquals(1, progress(flexibleKill));
        // flexible's only task is done, but the quest is not completed while its dependency is
        // open.
        assertFalse(team().isCompleted(flexible));
        // Starting flexible satisfies onStart's ALL_STARTED gate, and with no tasks onStart
        // completes in the same tick.
        assertTrue(team().isCompleted(onStart));
        assertFalse(team().isVisible(invisible) || team().isVisible(hidden));

        submit(check);
        // Completing first lets flexible finish with the kill it already holds, while linear's
        // kill is still 0.
        assertTrue(team().isCompleted(flexible));
        assertFalse(team().isCompleted(linear));
        assertTrue(team().isVisible(hidden));
        submit(withOptional.tasks.get(0));
        // The optional kill is left undone, and the checkmark alone completes the quest.
        assertTrue(team().isCompleted(withOptional));
        submit(invisibleCheck);
        // An invisible quest shows once it is completed.
        assertTrue(team().isVisible(invisible));
    }
}
