/*
 * Table reward where the player picks exactly one entry by index. needsChoice reports that a
 * choice is required, isValidChoice checks an index against the current table, and claim gives
 * only the chosen entry.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.WeightedItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ChoiceReward extends TableReward {

    public ChoiceReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.CHOICE;
    }

    @Override
    public boolean needsChoice() {
        return true;
    }

    @Override
    protected boolean showChances() {
        return false;
    }

    public boolean isValidChoice(int index) {
        RewardTable t = getTable();
        return t != null && index >= 0 && index < t.entries.size();
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        RewardTable t = getTable();

        // This repeats the bounds in isValidChoice, so a negative or out-of-range index, or a
        // missing table, gives nothing instead of throwing. Example: with 3 entries, index 3 is
        // rejected.
        if (t == null || choiceIndex < 0 || choiceIndex >= t.entries.size()) {
            return;
        }

        WeightedItem e = t.entries.get(choiceIndex);
        giveItem(player, e.stack, e.stack.getCount());

        if (notify) {
            notifyItem(player, e.stack, e.stack.getCount());
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.reward.choice.title", tableName());
    }
}
