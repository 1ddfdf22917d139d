package cz.gartadex.notquests.progress;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.util.IdUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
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
    private Chapter chapter;

    /** A new quest in the test chapter that depends on {@code deps}. */
    protected Quest quest(Quest... deps) {
        var f = manager().file;
        if (chapter == null) {
            chapter = new Chapter(f);
            chapter.id = IdUtil.random();
            chapter.title = "Test";
            chapter.filename = "test";
            f.chapters.add(chapter);
        }
        var q = new Quest(chapter);
        q.id = IdUtil.random();
        chapter.quests.add(q);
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
        return ClientQuestData.team;
    }

    protected static long progress(Task t) {
        return team().getProgress(t);
    }

    /** What clicking the task in the book sends, then one tick. */
    protected void submit(Task t) {
        PacketDistributor.sendToServer(new NQNetwork.SubmitTask(t.id));
        game.tick(1);
    }

    protected void give(Item item, int n) {
        dev.getInventory().add(new ItemStack(item, n));
    }

    protected int count(Item item) {
        var inv = dev.getInventory();
        var n = 0;
        for (var i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    protected LivingEntity mob(EntityType<?> type) {
        return new LivingEntity(type, dev.serverLevel());
    }

    /** Posts the death of {@code victim} by {@code killer} (none when null), as the game does. */
    protected void kill(Entity killer, LivingEntity victim) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }

    /** The text each toast on the client draws: "title text". */
    protected List<String> toasts() {
        var list = new ArrayList<String>();
        for (Toast t : mc.getToasts().toasts) {
            var g = new Recorder();
            t.render(g, mc.getToasts(), 0);
            list.add(String.join(" ", g.texts));
        }
        return list;
    }

    /** Draws nothing but keeps the text drawn and the first slot frame after the "Tasks" label. */
    static class Recorder extends GuiGraphics {
        final List<String> texts = new ArrayList<>();
        int[] firstTask;

        Recorder() {
            super(Minecraft.getInstance());
        }

        @Override
        public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
            texts.add(text.getString());
            return 0;
        }

        @Override
        public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
            var b = new StringBuilder();
            text.accept((i, style, cp) -> b.appendCodePoint(cp) != null);
            texts.add(b.toString());
            return 0;
        }

        @Override
        public void fill(int x1, int y1, int x2, int y2, int argb) {
            if (firstTask == null && texts.contains("Tasks") && x2 - x1 == 18 && y2 - y1 == 18) firstTask = new int[]{x1, y1};
        }
    }
}
