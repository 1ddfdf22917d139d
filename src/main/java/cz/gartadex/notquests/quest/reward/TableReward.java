/*
 * Shared base for rewards that point, by numeric id, at a reward table stored in the quest file.
 * The id is resolved on each access through getTable, so later edits to the table or its removal
 * show up at once. When the table is missing, the name becomes a red placeholder and the icon
 * falls back to the reward's own. Persistence stores the id as hex, and the config offers every
 * table in the file as a choice.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.WeightedItem;
import cz.gartadex.notquests.util.IdUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Base for reward types that reference a {@link RewardTable} by id.
 */
public abstract class TableReward extends Reward {

    /** Referenced {@link RewardTable} id, or 0 for none. */
    public long table = 0L;

    protected TableReward(Quest quest) {
        super(quest);
    }

    @Nullable
    public RewardTable getTable() {
        return getQuestFile().getRewardTable(table);
    }

    @Override
    public ItemStack getAltIcon() {
        RewardTable t = getTable();
        // The table's icon is used only when it has a custom one; otherwise the reward's own
        // fallback icon is kept.
        return (t != null && t.hasCustomIcon()) ? t.getIcon() : super.getAltIcon();
    }

    protected Component tableName() {
        RewardTable t = getTable();
        return t == null ? Component.translatable("notquests.reward.no_table").withStyle(ChatFormatting.RED) : t.getTitle();
    }

    /**
     * Subclasses may return false to drop the chance suffix from each tooltip line.
     */
    protected boolean showChances() {
        return true;
    }

    @Override
    public void addTooltip(List<Component> list, boolean editMode) {
        RewardTable t = getTable();
        // Entries are listed only when the table is not hidden, or while editing; the base tooltip
        // is appended afterwards in every case.
        if (t != null && (!t.hideTooltip || editMode)) {
            int shown = 0;
            for (WeightedItem e : t.entries) {
                // At most 12 entries are shown: on the 13th pass shown is already 12, so an
                // ellipsis is added and the loop stops. A table with exactly 12 entries therefore
                // gets no ellipsis.
                if (shown++ >= 12) {
                    list.add(Component.literal("...").withStyle(ChatFormatting.DARK_GRAY));
                    break;
                }
                Component line = Component.literal("- ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(e.stack.getCount() > 1 ? e.stack.getCount() + "x " : "").withStyle(ChatFormatting.GRAY))
                        .append(e.stack.getHoverName().copy().withStyle(ChatFormatting.GRAY));
                if (showChances()) {
                    line = line.copy().append(Component.literal(" (" + t.chanceString(e) + ")").withStyle(ChatFormatting.DARK_GRAY));
                }
                list.add(line);
            }
        }
        super.addTooltip(list, editMode);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        if (table != 0L) tag.putString("table_id", IdUtil.toHex(table));
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        table = IdUtil.parseFileId(tag.getString("table_id"));
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        List<Long> ids = new ArrayList<>();
        List<Component> names = new ArrayList<>();
        // Index 0 pairs id 0 with the "none" label, so picking it clears the reference; ids and
        // names are kept as parallel lists.
        ids.add(0L);
        names.add(Component.translatable("notquests.none"));
        for (RewardTable t : getQuestFile().rewardTables) {
            ids.add(t.id);
            names.add(t.getTitle());
        }
        group.addChoice("table_id", table, ids, names, v -> table = v);
    }
}
