// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper (the real one can't be had here).
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    /** Stand-in: what did not fit in the inventory and would have been dropped at the player's feet. */
    public static final List<ItemStack> dropped = new ArrayList<>();

    private ItemHandlerHelper() {
    }

    /** Puts the stack into the player's inventory; the part that does not fit is dropped. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        if (!player.getInventory().add(stack) && !stack.isEmpty()) {
            dropped.add(stack);
        }
    }
}
