/*
 * Table reward that gives every entry of its reward table at once, each with its own stack count,
 * and hides chance percentages because nothing is rolled. With no table the claim does nothing.
 * With notify set, each entry also sends a toast.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.WeightedItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class AllTableReward extends TableReward {

    public AllTableReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.ALL_TABLE;
    }

    @Override
    protected boolean showChances() {
        return false;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        RewardTable t = getTable();

        if (t == null) {
            return;
        }

        for (WeightedItem e : t.entries) {
            // Entries are given in table order, and giveItem skips any empty stack.
            giveItem(player, e.stack, e.stack.getCount());

            if (notify) {
                notifyItem(player, e.stack, e.stack.getCount());
            }
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.reward.all_table.title", tableName());
    }
}
