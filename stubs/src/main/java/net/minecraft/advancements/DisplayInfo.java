// Stand-in for Minecraft's net.minecraft.advancements.DisplayInfo (the real one can't be had here).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only icon, title and description, and gives no getter for the description.
 */
public class DisplayInfo {
    private final ItemStack icon;
    private final Component title;
    private final Component description;

    public DisplayInfo(ItemStack icon, Component title, Component description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public Component getTitle() {
        return title;
    }
}
