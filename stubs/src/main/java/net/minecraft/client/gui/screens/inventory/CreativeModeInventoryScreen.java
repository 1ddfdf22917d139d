// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen (the real one can't be had here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

/** The creative inventory, without its tabs and slots. */
public class CreativeModeInventoryScreen extends Screen {
    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
        super(Component.empty());
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
