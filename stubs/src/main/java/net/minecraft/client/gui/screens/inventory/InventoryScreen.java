// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen (the real one can't be had here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The survival inventory, without its slots. */
public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
