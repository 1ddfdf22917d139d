/*
 * Pairs an item stack with an integer weight and converts it to and from an NBT compound. write
 * stores the item at count one, plus a separate count entry only when the count is not one. read
 * reverses this, clamping the count into 1..99 and the weight to at least 0.
 */
package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.util.ItemUtil;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class WeightedItem {

    public ItemStack stack;
    public int weight;

    public WeightedItem(ItemStack stack, int weight) {
        this.stack = stack;
        this.weight = weight;
    }

    public WeightedItem copy() {
        return new WeightedItem(stack.copy(), weight);
    }

    public CompoundTag write(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.put("item", ItemUtil.write(stack.copyWithCount(1), provider));

        if (stack.getCount() != 1) {
            tag.putInt("count", stack.getCount());
        }

        tag.putInt("weight", weight);
        return tag;
    }

    public static WeightedItem read(CompoundTag nbt, HolderLookup.Provider provider) {
        ItemStack item = ItemUtil.get(nbt, "item", provider);
        int count = nbt.contains("count") ? nbt.getInt("count") : 1;

        if (!item.isEmpty()) {
            // Example: a stored count of 150 becomes 99, and 0 or a negative count becomes 1. An
            // empty stack keeps whatever count it read with.
            item.setCount(Math.max(1, Math.min(count, 99)));
        }

        int weight = nbt.contains("weight") ? nbt.getInt("weight") : 1;
        return new WeightedItem(item, Math.max(0, weight));
    }
}
