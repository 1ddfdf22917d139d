/*
 * Shows the entries of a choice reward's table as a centred grid of item cells, with at most eight
 * columns. A left click on a cell sends a ClaimReward packet carrying the reward id and the entry
 * index, then returns to the parent screen. Cancel or close returns without sending anything. init
 * computes the grid geometry that indexAt, cellCenter and render all read, so those give correct
 * positions only after init has run. When the reward has no table, render draws an error line
 * where the grid would be.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.WeightedItem;
import cz.gartadex.notquests.quest.reward.ChoiceReward;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Modal for {@link ChoiceReward}: the player picks one entry of the reward table and claims it. */
public class ChoiceScreen extends Screen {

    /**
     * Side length of a square grid cell in pixels.
     */
    private static final int CELL = 28;
    private final Screen parent;
    private final ChoiceReward reward;
    private int cols, rows, gridX, gridY;

    public ChoiceScreen(Screen parent, ChoiceReward reward) {
        super(Component.translatable("notquests.gui.choose_reward"));
        this.parent = parent;
        this.reward = reward;
    }

    private RewardTable table() {
        return reward.getTable();
    }

    @Override
    protected void init() {
        RewardTable t = table();
        // A missing table counts as zero entries.
        int n = t == null ? 0 : t.entries.size();
        // Eleven entries give 8 columns and 2 rows. Zero entries still give one column and one
        // row, which keeps the modulo and division by cols valid.
        cols = Math.max(1, Math.min(8, n));
        rows = Math.max(1, (n + cols - 1) / cols);
        gridX = (width - cols * CELL) / 2;
        gridY = (height - rows * CELL) / 2;
        addRenderableWidget(new FlatButton(width / 2 - 50, gridY + rows * CELL + 18, 100, 18,
                Component.translatable("notquests.gui.cancel"), b -> onClose()));
    }

    /** Centre of the grid cell at the given index. */
    public double[] cellCenter(int index) {
        // Returns {x, y}. With 8 columns, index 9 is column 1 of row 1, so its centre is gridX +
        // 42, gridY + 42.
        return new double[]{gridX + (index % cols) * CELL + CELL / 2.0, gridY + (index / cols) * CELL + CELL / 2.0};
    }

    private int indexAt(double mx, double my) {
        RewardTable t = table();
        // Clicks below the last row are not tested here. Any row past the grid gives an index at
        // or above the entry count, which the size check rejects.
        if (t == null || mx < gridX || my < gridY || mx >= gridX + cols * CELL) return -1;
        int c = (int) ((mx - gridX) / CELL), r = (int) ((my - gridY) / CELL);
        int i = r * cols + c;
        return i < t.entries.size() ? i : -1;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int i = indexAt(mx, my);
        // Only mouse button 0 claims. Other buttons fall through to the normal widget handling,
        // such as the Cancel button.
        if (i >= 0 && button == 0) {
            PacketDistributor.sendToServer(new NQNetwork.ClaimReward(reward.id, i));
            // The screen switches back at once and does not wait for any reply to the packet.
            minecraft.setScreen(parent);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.SCREEN);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is as wide as the grid plus 24 or the title plus 30, whichever is larger. It
        // starts 30 pixels above the grid. Its height of rows*CELL + 70 ends 40 pixels below the
        // grid, which covers the Cancel button placed 18 to 36 pixels below it.
        int pw = Math.max(cols * CELL + 24, font.width(title) + 30), px = (width - pw) / 2, py = gridY - 30;
        int ph = rows * CELL + 70;
        GuiUtil.frame(g, px, py, pw, ph, Theme.PANEL, Theme.CLAIM);
        GuiUtil.centeredString(g, title, width / 2f, py + 10, Theme.CLAIM, false);
        // Widgets are drawn here, before the cells and the tooltip, so the tooltip stays on top.
        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);

        RewardTable t = table();
        // With no table, only the message is drawn and no cells are drawn.
        if (t == null) {
            GuiUtil.centeredString(g, Component.translatable("notquests.reward.no_table"), width / 2f,
                    gridY + 8, Theme.DANGER, false);
            return;
        }
        int hovered = indexAt(mouseX, mouseY);
        for (int i = 0; i < t.entries.size(); i++) {
            WeightedItem e = t.entries.get(i);
            // Same cell origin as cellCenter, without the half-cell offset.
            int x = gridX + (i % cols) * CELL, y = gridY + (i / cols) * CELL;
            GuiUtil.frame(g, x + 1, y + 1, CELL - 2, CELL - 2, i == hovered ? Theme.PANEL_HOVER : Theme.PANEL_LIGHT,
                    i == hovered ? Theme.CLAIM : Theme.BORDER);
            // A 16-pixel item inset by 6 sits centred in a 28-pixel cell.
            g.renderItem(e.stack, x + 6, y + 6);
            g.renderItemDecorations(font, e.stack, x + 6, y + 6);
        }
        // The tooltip is drawn last so it covers the neighbouring cells.
        if (hovered >= 0) g.renderTooltip(font, t.entries.get(hovered).stack, mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
