package cz.gartadex.notquests.progress;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.util.IdUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Quests made for a test in a chapter of their own, and the player's side of progressing them. */
abstract class QuestTest extends GameTest {
    /**
     * Created on the first quest() call and then reused for all later quests in this test
     * instance.
     */
    private Chapter chapter;

    /** A new quest in the test chapter that depends on {@code deps}. */
    protected Quest quest(Quest... deps) {
        var f = manager().file;
        if (chapter == null) {
            chapter = new Chapter(f);
            chapter.id = IdUtil.random();
            chapter.title = "Test";
            chapter.filename = "test";
            // Added to the file without a sync; add() or fileChanged() sends it.
            f.chapters.add(chapter);
        }
        var q = new Quest(chapter);
        q.id = IdUtil.random();
        chapter.quests.add(q);
        // Dependencies are stored by id.
        for (var d : deps) q.dependencies.add(d.id);
        return q;
    }

    /** Adds the task to its quest and sends the changed file to the client. */
    protected <T extends Task> T add(T t) {
        t.id = IdUtil.random();
        t.quest.tasks.add(t);
        manager().fileChanged();
        return t;
    }

    /** The team progress the client was sent. */
    protected static TeamData team() {
        // This is the client's copy, so assertions see only what has been synced.
        return ClientQuestData.team;
    }

    protected static long progress(Task t) {
        return team().getProgress(t);
    }

    /** What clicking the task in the book sends, then one tick. */
    protected void submit(Task t) {
        // Goes over the network the same way the client does.
        PacketDistributor.sendToServer(new NQNetwork.SubmitTask(t.id));
        game.tick(1);
    }

    protected void give(Item item, int n) {
        dev.getInventory().add(new ItemStack(item, n));
    }

    protected LivingEntity mob(EntityType<?> type) {
        // The mob is never added to the level.
        return new LivingEntity(type, dev.serverLevel());
    }

    /** Posts the death of {@code victim} by {@code killer} (none when null), as the game does. */
    protected void kill(Entity killer, LivingEntity victim) {
        // A null killer gives a death with no attacker.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }
}
