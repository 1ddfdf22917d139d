/*
 * Lets the player pick one item from a searchable grid, sends it to a callback as a count-1 stack,
 * then returns to the parent. The source is either a static cache of all items, built from the
 * creative search tab with a registry fallback, or the player's inventory, deduplicated by item
 * and components. refilter rebuilds `filtered` whenever the search text or mode changes. init
 * computes the grid geometry that indexAt, maxScroll, scrolling and render all rely on. When
 * allowEmpty is set, a "none" button sends ItemStack.EMPTY.
 */
package cz.gartadex.notquests.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Item picker with two modes: the order of the full creative (search) tab, or your own inventory. */
public class ItemSelectScreen extends Screen {
    /**
     * Shared by all instances and built lazily on first use; nothing here resets it, so it keeps
     * the first contents it gets.
     */
    private static List<ItemStack> cachedAll;

    private final Screen parent;
    private final boolean allowEmpty;
    private final Consumer<ItemStack> callback;

    private EditBox search;
    private String query = "";
    /**
     * False shows all items; the mode button toggles it.
     */
    private boolean inventoryMode;

    private List<ItemStack> filtered = new ArrayList<>();
    /**
     * Counts whole grid rows, not items.
     */
    private int scrollRow;
    private int gridX;
    private int gridY;
    private int cols;
    private int rows;

    private static final int CELL = 18;

    public ItemSelectScreen(Screen parent, boolean allowEmpty, Consumer<ItemStack> callback) {
        super(Component.translatable("notquests.gui.select_item"));
        this.parent = parent;
        this.allowEmpty = allowEmpty;
        this.callback = callback;
    }

    private static List<ItemStack> allItems() {
        // Needs a player: tab contents are rebuilt using the connection's enabled features and the
        // level's registry access.
        if (cachedAll == null) {
            List<ItemStack> list = new ArrayList<>();
            Minecraft mc = Minecraft.getInstance();
            try {
                if (mc.player != null) {
                    CreativeModeTabs.tryRebuildTabContents(mc.player.connection.enabledFeatures(), true,
                            mc.player.level().registryAccess());
                    for (ItemStack s : CreativeModeTabs.searchTab().getSearchTabDisplayItems())
                        list.add(s.copyWithCount(1));
                }
            } catch (Exception ignored) {
            }
            // Runs when the creative build added nothing (no player, or an exception before any
            // item). It lists every registered item except air, in registry order.
            if (list.isEmpty()) // fallback if creative contents are unavailable
                for (Item item : BuiltInRegistries.ITEM)
                    if (item != Items.AIR)
                        list.add(new ItemStack(item));
            cachedAll = list;
        }
        return cachedAll;
    }

    @Override
    protected void init() {
        // Example: width 400 gives w 332 and cols (332-8)/18 = 18, a 324px grid with gridX 38.
        // Height 240 gives rows (240-52-50)/18 = 7. There are at least 4 columns and 2 rows.
        int w = Math.min(width - 20, 332);
        cols = Math.max(4, (w - 8) / CELL);
        gridX = (width - cols * CELL) / 2;
        gridY = 52;
        rows = Math.max(2, (height - gridY - 50) / CELL);

        // The search box ends 156px before the grid's right edge, which leaves room for the two
        // 74px buttons plus 4px gaps starting at bx.
        search = new EditBox(font, gridX, 26, cols * CELL - 156, 18, Component.translatable("notquests.gui.search"));
        search.setHint(Component.translatable("notquests.gui.search_hint"));
        search.setValue(query);
        search.setResponder(s -> {
            query = s;
            scrollRow = 0;
            refilter();
        });
        addRenderableWidget(search);
        setInitialFocus(search);

        int bx = gridX + cols * CELL - 152;
        // The label supplier is re-read, so the text follows the current mode.
        addRenderableWidget(new FlatButton(bx, 26, 74, 18, Component.empty(), b -> {
            inventoryMode = !inventoryMode;
            scrollRow = 0;
            refilter();
        }).label(() -> Component.translatable(inventoryMode ? "notquests.gui.inventory" : "notquests.gui.all_items")));
        addRenderableWidget(new FlatButton(bx + 78, 26, 74, 18, Component.translatable("notquests.gui.held_item"), b -> {
            // An empty main hand does nothing. A held item is copied with count 1.
            ItemStack held = minecraft.player == null ? ItemStack.EMPTY : minecraft.player.getMainHandItem();
            if (!held.isEmpty())
                select(held.copyWithCount(1));
        }));

        int by = height - 26;
        // With allowEmpty there are two buttons side by side; otherwise one centered cancel
        // button.
        if (allowEmpty) {
            addRenderableWidget(new FlatButton(width / 2 - 104, by, 100, 18,
                    Component.translatable("notquests.none"), b -> select(ItemStack.EMPTY)));
            addRenderableWidget(new FlatButton(width / 2 + 4, by, 100, 18,
                    Component.translatable("notquests.gui.cancel"), b -> onClose()));
        } else {
            addRenderableWidget(new FlatButton(width / 2 - 50, by, 100, 18,
                    Component.translatable("notquests.gui.cancel"), b -> onClose()));
        }
        // Called at the end of every init, so a resize rebuilds `filtered` for the current mode
        // and query.
        refilter();
    }

    private void refilter() {
        filtered = new ArrayList<>();
        List<ItemStack> source;
        // Inventory mode skips empty slots and merges stacks with the same item and components.
        // Two plain stone stacks show once, but items with different components each appear.
        if (inventoryMode) {
            source = new ArrayList<>();
            if (minecraft.player != null) {
                Inventory inv = minecraft.player.getInventory();
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    ItemStack s = inv.getItem(i);
                    if (s.isEmpty())
                        continue;
                    boolean dup = false;
                    for (ItemStack o : source)
                        if (ItemStack.isSameItemSameComponents(o, s)) {
                            dup = true;
                            break;
                        }
                    if (!dup)
                        source.add(s.copyWithCount(1));
                }
            }
        } else
            source = allItems();

        // An empty query keeps everything. "@" matches the namespace by prefix, e.g. "@mine" keeps
        // "minecraft:stone". Any other query is a substring of the lowercased display name or the
        // full id.
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (ItemStack s : source) {
            if (q.isEmpty()) {
                filtered.add(s);
                continue;
            }
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(s.getItem());
            if (q.startsWith("@")) { // @modid filter
                if (id.getNamespace().startsWith(q.substring(1)))
                    filtered.add(s);
            } else if (s.getHoverName().getString().toLowerCase(Locale.ROOT).contains(q)
                    || id.toString().contains(q)) {
                filtered.add(s);
            }
        }
    }

    private void select(ItemStack stack) {
        callback.accept(stack);
        minecraft.setScreen(parent);
    }

    private int maxScroll() {
        // Ceiling division, e.g. 37 items in 18 columns make 3 rows; with 7 visible rows the
        // maximum scroll is 0.
        int totalRows = (filtered.size() + cols - 1) / cols;
        return Math.max(0, totalRows - rows);
    }

    private int indexAt(double mx, double my) {
        // Example: scrollRow 2, cols 18, and a click in visible row 1, column 3 gives (2+1)*18+3 =
        // 57.
        if (mx < gridX || my < gridY || mx >= gridX + cols * CELL || my >= gridY + rows * CELL)
            return -1;
        int c = (int) ((mx - gridX) / CELL);
        int r = (int) ((my - gridY) / CELL);
        int i = (scrollRow + r) * cols + c;
        return i < filtered.size() ? i : -1;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int i = indexAt(mx, my);
        if (i >= 0 && button == 0) {
            // Copied again, so the callback never receives the cached stack itself.
            select(filtered.get(i).copyWithCount(1));
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 2 rows, clamped to [0, maxScroll()].
        scrollRow = Math.max(0, Math.min(maxScroll(), scrollRow - (int) Math.signum(scrollY) * 2));
        return true;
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
        super.render(g, mouseX, mouseY, partialTick);
        GuiUtil.centeredString(g, title, width / 2f, 10, Theme.TEXT, false);

        GuiUtil.frame(g, gridX - 4, gridY - 4, cols * CELL + 8, rows * CELL + 8, Theme.PANEL, Theme.BORDER);
        int hovered = indexAt(mouseX, mouseY);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int i = (scrollRow + r) * cols + c;
                // This leaves only the inner loop; later rows still run but stop at once.
                if (i >= filtered.size())
                    break;
                int x = gridX + c * CELL;
                int y = gridY + r * CELL;
                if (i == hovered)
                    g.fill(x, y, x + CELL, y + CELL, Theme.PANEL_HOVER);
                g.renderItem(filtered.get(i), x + 1, y + 1);
            }

        // scrollbar
        int max = maxScroll();
        if (max > 0) {
            // The bar height is proportional to visible rows over total rows, with a minimum of
            // 10. e.g. rows 7 and max 3 give 126*7/10 = 88, and barY moves through the remaining
            // 38px as scrollRow goes from 0 to 3.
            int barH = Math.max(10, rows * CELL * rows / (rows + max));
            int barY = gridY + (rows * CELL - barH) * scrollRow / max;
            g.fill(gridX + cols * CELL + 1, barY, gridX + cols * CELL + 3, barY + barH, Theme.BORDER_LIGHT);
        }

        g.drawString(font, Component.translatable("notquests.gui.items_found", filtered.size()), gridX,
                gridY + rows * CELL + 6, Theme.TEXT_DARK, false);
        // The tooltip is drawn last so it overlays the grid and the count text.
        if (hovered >= 0)
            g.renderTooltip(font, filtered.get(hovered), mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
