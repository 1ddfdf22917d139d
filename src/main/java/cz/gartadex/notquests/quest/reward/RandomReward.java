/*
 * Table reward that rolls the table's weighted entries as many times as its lootSize and gives
 * each rolled stack with its own count. A roll that returns null or an empty stack is skipped
 * without a retry, so fewer items than lootSize may be given. A lootSize of 0 or less gives
 * nothing.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.WeightedItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RandomReward extends TableReward {

    public RandomReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.RANDOM;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        RewardTable t = getTable();

        if (t == null) {
            return;
        }

        for (int i = 0; i < t.lootSize; i++) {
            WeightedItem e = t.roll(player.getRandom());

            if (e == null || e.stack.isEmpty()) {
                continue;
            }

            giveItem(player, e.stack, e.stack.getCount());

            if (notify) {
                notifyItem(player, e.stack, e.stack.getCount());
            }
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.reward.random.title", tableName());
    }
}
