// Stand-in for Minecraft's net.minecraft.world.level.ItemLike (the real one can't be had here).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
