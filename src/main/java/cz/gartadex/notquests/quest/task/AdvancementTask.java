/*
 * Task completed once a player has earned a given advancement, or one named criterion of it, and
 * checked on every server tick. tickCheck looks the advancement up on the server, reads the
 * player's progress and marks the task done for the team. The title and icon come from
 * SidedHooks.advancementDisplay when it returns data; otherwise the title uses the prettified id
 * and the icon falls back to the base icon.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.SidedHooks;
import cz.gartadex.notquests.util.TextUtil;

import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.CriterionProgress;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Title and icon come from the advancement's display data when it is available.
 */
public class AdvancementTask extends Task {

    public String advancement = "minecraft:story/mine_stone";
    public String criterion = "";

    public AdvancementTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.ADVANCEMENT;
    }

    @Override
    public boolean checkOnTick() {
        return true;
    }

    @Override
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
        ResourceLocation rl = TextUtil.rl(advancement);
        // An id that cannot be parsed, or one the server does not know, leaves progress untouched
        // instead of failing.
        if (rl == null) return;
        AdvancementHolder holder = player.server.getAdvancements().get(rl);
        if (holder == null) return;
        // getOrStartProgress returns a progress entry even for an advancement the player has never
        // touched, so the code below needs no null check.
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        boolean done;
        // An empty criterion means the whole advancement must be done. Otherwise only the named
        // criterion counts, and a name the advancement lacks yields null, so the task never
        // completes.
        if (criterion.isEmpty()) {
            done = progress.isDone();
        } else {
            CriterionProgress c = progress.getCriterion(criterion);
            done = c != null && c.isDone();
        }
        // Progress is only ever raised to 1 here; a failed check never lowers it.
        if (done) manager.setTaskProgress(team, this, 1L);
    }

    private Optional<SidedHooks.AdvancementDisplay> display() {
        ResourceLocation rl = TextUtil.rl(advancement);
        return (rl == null) ? Optional.empty() : SidedHooks.advancementDisplay.apply(rl);
    }

    @Override
    public Component getAltTitle() {
        Component name = display().map(SidedHooks.AdvancementDisplay::title).orElse(Component.literal(TextUtil.prettyId(advancement)));
        return Component.translatable("notquests.task.advancement.title", name);
    }

    @Override
    public ItemStack getAltIcon() {
        // An empty display icon is treated the same as having no display, so the base icon is
        // used.
        return display().map(SidedHooks.AdvancementDisplay::icon).filter(s -> !s.isEmpty()).orElseGet(super::getAltIcon);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putString("advancement", advancement);
        if (!criterion.isEmpty()) tag.putString("criterion", criterion);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        advancement = tag.contains("advancement") ? tag.getString("advancement") : "minecraft:story/mine_stone";
        criterion = tag.getString("criterion");
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addId("advancement", advancement, "minecraft:story/mine_stone", IdKind.ADVANCEMENT, v -> advancement = v);
        group.addString("criterion", criterion, "", v -> criterion = v);
    }
}
