/*
 * Task met when a team member is in a chosen dimension, checked on each server tick. The dimension
 * is kept as a plain id string, which drives the match, the title and the icon. The icon has fixed
 * choices for the three vanilla dimensions.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.TextUtil;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Complete when a team member is in the given dimension.
 */
public class DimensionTask extends Task {

    public String dimension = "minecraft:the_nether";

    public DimensionTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.DIMENSION;
    }

    @Override
    public boolean checkOnTick() {
        return true;
    }

    @Override
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
        // Compares the full text form of the dimension id, so the namespace must be present:
        // "minecraft:the_nether" matches but "the_nether" does not.
        if (player.level().dimension().location().toString().equals(dimension)) {
            manager.setTaskProgress(team, this, 1L);
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.task.dimension.title", Component.literal(TextUtil.prettyId(dimension)));
    }

    @Override
    public ItemStack getAltIcon() {
        // Any other dimension, including modded ones or ids written without the namespace, uses
        // the base icon.
        return switch (dimension) {
            case "minecraft:the_nether" -> new ItemStack(Items.NETHERRACK);
            case "minecraft:the_end" -> new ItemStack(Items.END_STONE);
            case "minecraft:overworld" -> new ItemStack(Items.GRASS_BLOCK);
            default -> super.getAltIcon();
        };
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putString("dimension", dimension);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        // Missing data falls back to the Nether, the same default used by the field and the
        // config.
        dimension = tag.contains("dimension") ? tag.getString("dimension") : "minecraft:the_nether";
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addId("dimension", dimension, "minecraft:the_nether", IdKind.DIMENSION, v -> dimension = v);
    }
}
