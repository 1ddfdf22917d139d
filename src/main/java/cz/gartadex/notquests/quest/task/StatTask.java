/*
 * Tracks a single custom statistic: on each tick poll it reads the player's value, caps it at the
 * goal and raises the team's progress when the capped value is higher. statObject turns the id
 * string into a Stat whenever tickCheck, formatProgress or getAltTitle needs one. An id that is
 * unknown or does not parse makes the poll do nothing and makes numbers fall back to plain
 * formatting. writeData, readData and fillConfig keep stat and value in step with NBT and the
 * config editor.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.TextUtil;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;

/**
 * Completes when a custom statistic reaches a threshold, e.g. {@code minecraft:jump}. Polled each tick; progress only ever
 * increases.
 */
public class StatTask extends Task {

    /**
     * A resource location string. It is not checked here, so an unknown id only leads statObject
     * to return null.
     */
    public String stat = "minecraft:jump";
    /**
     * The goal and also getMaxProgress. readData raises stored values below 1 to 1, and the config
     * editor limits it to 1..Integer.MAX_VALUE.
     */
    public long value = 100L;

    public StatTask(Quest q) {
        super(q);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.STAT;
    }

    @Override
    public long getMaxProgress() {
        return value;
    }

    /**
     * Looked up again on each call. Returns null if TextUtil.rl cannot parse the string or the id
     * is missing from the custom stat registry, and every caller takes null to mean there is
     * nothing to poll or format.
     */
    private Stat<ResourceLocation> statObject() {
        ResourceLocation id = TextUtil.rl(stat);
        if (id == null) {
            return null;
        }
        ResourceLocation custom = BuiltInRegistries.CUSTOM_STAT.get(id);
        return custom == null ? null : Stats.CUSTOM.get(custom);
    }

    @Override
    public boolean checkOnTick() {
        return true;
    }

    @Override
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
        Stat<ResourceLocation> s = statObject();
        if (s == null) {
            return;
        }

        // The cap keeps stored progress at or below the goal. For example, 250 jumps with value
        // 100 gives v = 100.
        long v = Math.min(player.getStats().getValue(s), value);
        // Writes only on a strict increase, so an unchanged stat sends no update each tick.
        if (v > team.data.getProgress(this)) {
            manager.setTaskProgress(team, this, v);
        }
    }

    @Override
    public String formatProgress(long progress) {
        Stat<ResourceLocation> s = statObject();
        // Stat.format takes an int, so progress is clamped to Integer.MAX_VALUE first. This lets
        // the stat's own formatter (such as a distance or time unit) render the number.
        return s == null ? super.formatProgress(progress) : s.format((int) Math.min(progress, Integer.MAX_VALUE));
    }

    @Override
    public Component getAltTitle() {
        ResourceLocation id = TextUtil.rl(stat);
        // The translation key follows the stat id, so minecraft:jump becomes stat.minecraft.jump.
        // prettyId is the fallback text when no translation exists.
        Component statName = id == null ? Component.literal(stat) : Component.translatableWithFallback("stat." + id.getNamespace() + "." + id.getPath(), TextUtil.prettyId(stat));
        return Component.translatable("notquests.task.stat.title", statName, formatProgress(value));
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("stat", stat);
        nbt.putLong("value", value);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        stat = nbt.contains("stat") ? nbt.getString("stat") : "minecraft:jump";
        // A missing key gives the default of 100. A stored 0 or negative becomes 1, so the goal is
        // never below one.
        value = nbt.contains("value") ? Math.max(1L, nbt.getLong("value")) : 100L;
    }

    @Override
    public void fillConfig(ConfigGroup config) {
        super.fillConfig(config);
        config.addId("stat", stat, "minecraft:jump", IdKind.STAT, v -> stat = v);
        config.addLong("value", value, 100L, 1L, Integer.MAX_VALUE, v -> value = v);
    }
}
