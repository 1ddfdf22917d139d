// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (the real one can't be had here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 slots (0-8 the hotbar); the stacks are live, so shrinking one takes items away. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    /** The selected hotbar slot, the main hand. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getContainerSize() {
        // Counts only the 36 main slots; Minecraft's also counts the four armor slots and the
        // offhand, 41 in all.
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    public void setChanged() {
    }

    /**
     * Merges the stack into matching stacks (the selected slot first), then puts the rest into empty
     * slots. The stack shrinks by what went in; true when all of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        for (int i = 0; i < items.size(); i++) if (i != selected) order.add(i);
        int max = stack.getMaxStackSize();
        for (int i : order) {
            ItemStack slot = items.get(i);
            if (stack.isEmpty()) break;
            if (!slot.isEmpty() && slot.getCount() < max && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), max - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), max);
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        setChanged();
        return stack.isEmpty();
    }
}
