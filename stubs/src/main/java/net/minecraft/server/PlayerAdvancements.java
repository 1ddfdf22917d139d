// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements (the real one can't be had here).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

/** One player's progress (kept in memory only). */
public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.value().requirements()));
    }

    /** True when the criterion was newly granted; posts AdvancementEarnEvent when that finishes the advancement. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Only the event fires here; Minecraft also grants the rewards and may announce it in
        // chat.
        if (!wasDone && p.isDone()) NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, holder));
        return true;
    }
}
