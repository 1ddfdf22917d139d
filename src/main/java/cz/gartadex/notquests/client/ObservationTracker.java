/*
 * Counts, per observation task, how many consecutive unpaused ticks the crosshair has rested on a
 * matching block or entity. When a task's count reaches its timer, an Observed packet is sent with
 * that task's id. The sent id is then muted until the next 100-tick reset. Both maps are keyed by
 * task id and cleared on logout.
 */
package cz.gartadex.notquests.client;

import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.task.ObservationTask;
import cz.gartadex.notquests.quest.task.Task;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side tracking for {@link ObservationTask}s: when the crosshair rests on a
 * matching block or entity for long enough, the server is notified.
 */
public final class ObservationTracker {

    /**
     * Consecutive matching ticks per task id; get returns 0 for ids not present.
     */
    private static final Long2IntOpenHashMap COUNTERS = new Long2IntOpenHashMap();
    /**
     * Task ids already reported in the current 100-tick window.
     */
    private static final LongOpenHashSet SENT = new LongOpenHashSet();
    private static int resetTimer;

    private ObservationTracker() {}

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        QuestFile file = ClientQuestData.file;
        // While paused, the method returns early so counters neither grow nor reset.
        if (mc.player == null || mc.level == null || file == null || mc.isPaused()) {
            return;
        }

        // every 100 ticks forget what was sent, so observations can be reported again
        if (++resetTimer >= 100) {
            resetTimer = 0;
            SENT.clear();
        }

        TeamData d = ClientQuestData.team;
        BlockState lookedBlock = null;
        Entity lookedEntity = null;
        HitResult hit = mc.hitResult;
        // A missed ray still yields a BlockHitResult, so the type check keeps air from counting as
        // a looked-at block.
        if (hit instanceof BlockHitResult bh && hit.getType() == HitResult.Type.BLOCK) {
            lookedBlock = mc.level.getBlockState(bh.getBlockPos());
        } else if (hit instanceof EntityHitResult eh) {
            lookedEntity = eh.getEntity();
        }

        for (Task t : file.allTasks) {
            if (!(t instanceof ObservationTask ot)) {
                continue;
            }
            // Completed, unstartable or already-reported tasks lose any partial count.
            if (d.isComplete(ot) || !d.canStartTasks(ot.quest) || SENT.contains(ot.id)) {
                COUNTERS.remove(ot.id);
                continue;
            }
            // A looked-at block takes precedence; entities are tested only when no block is hit.
            boolean match = lookedBlock != null ? ot.matchesBlock(lookedBlock)
                    : lookedEntity != null && ot.matchesEntity(lookedEntity);
            if (!match) {
                COUNTERS.remove(ot.id);
                continue;
            }
            // With a timer of 40, the packet goes out on the 40th consecutive matching tick;
            // looking away once drops the count back to zero.
            int c = COUNTERS.get(ot.id) + 1;
            if (c >= ot.timer) {
                PacketDistributor.sendToServer(new NQNetwork.Observed(ot.id));
                // Until SENT is cleared, this id is skipped, which limits reports to one per task
                // per window.
                SENT.add(ot.id);
                COUNTERS.remove(ot.id);
            } else {
                COUNTERS.put(ot.id, c);
            }
        }
    }

    public static void clear() {
        COUNTERS.clear();
        SENT.clear();
    }
}
