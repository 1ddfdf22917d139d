package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.QuestObjectType;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.TextUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A single requirement inside a {@link Quest}; progress is tracked per team.
 *
 * <p>Subclasses choose how they progress by overriding:
 *
 * <ul>
 *   <li><b>Tick-checked</b> ({@link #checkOnTick}) re-evaluated from world state in {@link #tickCheck}.
 *   <li><b>Submittable</b> ({@link #isSubmittable}) progressed by consuming from the player in {@link #submit}.
 * </ul>
 */
public abstract class Task extends QuestObjectBase {
    /**
     * Owning quest, fixed at construction; getQuestFile delegates through it, so it must not be
     * null.
     */
    public final Quest quest;

    /**
     * Marks this task as optional; saved as {@code optional_task}.
     */
    public boolean optional = false;

    protected Task(Quest q) {
        quest = q;
    }

    public abstract TaskType getType();

    @Override
    public final QuestObjectType getObjectType() {
        return QuestObjectType.TASK;
    }

    @Override
    public QuestFile getQuestFile() {
        return quest.getQuestFile();
    }

    @Override
    public ItemStack getAltIcon() {
        return getType().icon().get();
    }

    /// The goal {@code progress} is accumulated against.
    public long getMaxProgress() {
        return 1L;
    }

    public Component getProgressTitle() {
        return getTitle();
    }

    /// Formats a progress value for display; subclasses may override.
    public String formatProgress(long progress) {
        return TextUtil.formatLong(progress);
    }

    /// Whether progress numbers are shown; only when the goal is greater than one.
    public boolean showProgressNumbers() {
        // A goal of 1 is a done/not-done task, so no "0/1" counter is shown.
        return getMaxProgress() > 1L;
    }

    /// Whether this task completes by consuming from the player on demand.
    public boolean isSubmittable() {
        return false;
    }

    /// Consume from the player and add progress.
    public void submit(ServerQuestManager manager, Team team, ServerPlayer player) {
    }

    /// Whether this task is re-evaluated from world state each tick.
    public boolean checkOnTick() {
        return false;
    }

    /// Re-evaluate this task for the player from world state.
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
    }

    public void addTooltip(List<Component> l, TeamData data, boolean editMode) {
        // The submit hint is shown only while submitting can still add progress.
        if (isSubmittable() && !data.isComplete(this)) {
            l.add(Component.translatable("notquests.gui.click_to_submit").withStyle(ChatFormatting.GOLD));
        }
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        // The type id is written here so the task can be rebuilt through TaskTypes.get when
        // loading; subclasses call super first so this key is always present.
        nbt.putString("type", getType().id());
        // Only true is written; readData's getBoolean gives false for an absent key, so both
        // states round-trip.
        if (optional) {
            nbt.putBoolean("optional_task", true);
        }
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        optional = nbt.getBoolean("optional_task");
    }

    @Override
    public void fillConfig(ConfigGroup config) {
        super.fillConfig(config);
        config.addBool("optional_task", optional, false, v -> optional = v);
    }

    @Override
    public Component getTypeName() {
        return getType().displayName();
    }
}
