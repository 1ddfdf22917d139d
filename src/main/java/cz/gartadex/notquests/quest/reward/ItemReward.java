/*
 * Reward that gives a configured item in a base count plus an optional random bonus. readData and
 * the config setter keep the item itself at count one, with the amount held in count and
 * randomBonus. claim passes the total to giveItem, which splits it into stacks. The title shows a
 * range such as "5-8x" when a bonus is set.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.util.ItemUtil;
import cz.gartadex.notquests.util.TextUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemReward extends Reward {

    public ItemStack item = ItemStack.EMPTY;
    public int count = 1;
    public int randomBonus = 0;

    public ItemReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.ITEM;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        if (item.isEmpty()) {
            return;
        }

        // The sum is taken as long, so a count near Integer.MAX_VALUE cannot wrap; the bound stays
        // below it, so a bonus at the maximum rolls 0 to Integer.MAX_VALUE - 1. Example: count 5
        // with bonus 3 gives 5 to 8.
        long total = (long) count + (randomBonus > 0 ? player.getRandom().nextInt(Math.min(randomBonus, Integer.MAX_VALUE - 1) + 1) : 0);
        giveItem(player, item, total);

        if (notify) {
            notifyItem(player, item, total);
        }
    }

    @Override
    public Component getAltTitle() {
        if (item.isEmpty()) {
            return Component.translatable("notquests.task.item.no_item");
        }

        // No prefix is built for a count of 1, even when a bonus is set. Example: count 5 with
        // bonus 3 gives "5-8x ". The upper bound is summed as long so it cannot wrap.
        String prefix = count > 1 ? TextUtil.formatLong(count) + (randomBonus > 0 ? "-" + ((long) count + randomBonus) : "") + "x " : "";
        return Component.literal(prefix).append(item.getHoverName());
    }

    @Override
    public ItemStack getAltIcon() {
        return item.isEmpty() ? super.getAltIcon() : item.copyWithCount(1);
    }

    /**
     * Returns only the base count, without the random bonus.
     */
    public int displayCount() {
        return count;
    }

    @Override
    public void addTooltip(List<Component> list, boolean editMode) {
        if (randomBonus > 0) {
            list.add(Component.translatable("notquests.reward.item.bonus", randomBonus).withStyle(ChatFormatting.GRAY));
        }

        super.addTooltip(list, editMode);
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        ItemUtil.put(nbt, "item", item, provider);

        if (count != 1) {
            nbt.putInt("count", count);
        }

        if (randomBonus > 0) {
            nbt.putInt("random_bonus", randomBonus);
        }
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        item = ItemUtil.get(nbt, "item", provider);
        // When the count key is absent, the saved stack's own count becomes the reward count.
        // Example: a stored stack of 16 with no count key gives count 16 and an item reset to
        // count 1.
        int defaultCount = item.isEmpty() ? 1 : item.getCount();

        if (!item.isEmpty()) {
            item.setCount(1);
        }

        count = nbt.contains("count") ? Math.max(1, nbt.getInt("count")) : defaultCount;
        // A missing or negative bonus reads as 0, and a stored count below 1 is raised to 1.
        randomBonus = Math.max(0, nbt.getInt("random_bonus"));
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        // An item picked in the editor is cut down to count one, and the amount is edited
        // separately through count, which is limited to 1 or more.
        group.addItem("item", item, false, v -> item = v.isEmpty() ? v : v.copyWithCount(1));
        group.addInt("count", count, 1, 1, Integer.MAX_VALUE, v -> count = v);
        group.addInt("random_bonus", randomBonus, 0, 0, Integer.MAX_VALUE, v -> randomBonus = v);
    }
}
