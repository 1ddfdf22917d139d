/*
 * A 20x20 widget for the player inventory that draws the quest book item and opens the quest
 * screen when clicked. While a quest file is loaded and the player's team has unclaimed rewards,
 * it adds an exclamation marker.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Quest Book button in the player inventory; shows a marker while there are unclaimed rewards and opens
 * the quest screen when clicked.
 */
public class InventoryBookButton extends AbstractWidget {
    /**
     * Built once per button from the registered book item.
     */
    private final ItemStack icon = new ItemStack(ModItems.BOOK.get());

    public InventoryBookButton(int x, int y) {
        super(x, y, 20, 20, Component.translatable("notquests.quest_book"));
        setTooltip(Tooltip.create(Component.translatable("notquests.quest_book")));
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xC0303340 : 0x80000000);
        if (isHovered()) g.renderOutline(getX(), getY(), width, height, Theme.ACCENT);
        g.renderItem(icon, getX() + 2, getY() + 2);
        // Checked every frame, and skipped until ClientQuestData.file is set.
        if (ClientQuestData.file != null && ClientQuestData.team.hasUnclaimedRewards(ClientQuestData.self(), ClientQuestData.file)) {
            g.pose().pushPose();
            // Moves the marker forward in z so it draws over the item icon.
            g.pose().translate(0, 0, 200);
            GuiUtil.icon(g, Icon.EXCLAMATION, getX() + 12, getY(), 9f, Theme.CLAIM);
            g.pose().popPose();
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Defer past the current click dispatch.
        Minecraft.getInstance().execute(ClientQuestData::openQuestScreen);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narrated like a normal button, using its message.
        defaultButtonNarrationText(output);
    }
}
