/*
 * Lets the player pick a string identifier from a sorted, searchable list, passes the chosen value
 * to a callback and returns to the parent screen. init lays out the list and widgets. For
 * server-side kinds with no entry in ClientQuestData.registryLists, init asks the server for the
 * list, then calls loadAll. tick keeps calling loadAll while `all` is null, so a list that arrives
 * later still fills the screen. refilter derives `filtered` from `all` and `query`, and scrolling,
 * clicking and drawing all index into it. The typed text can also be chosen directly, so values
 * missing from the list still work.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.net.NQNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Picker for an identifier-ish value: ENTITY/BLOCK/ITEM_TAG/STAT/SOUND/BIOME/DIMENSION (registries the
 * client knows) and the server-side kinds, whose lists are requested from the server and loaded once they
 * arrive. Always lets you type a custom value.
 */
public class IdSelectScreen extends Screen {
    /**
     * Row height in pixels, shared by the layout, hit-testing and drawing so they line up.
     */
    private static final int ROW = 12;

    private final Screen parent;
    private final IdKind kind;
    private final Consumer<String> callback;

    private EditBox search;
    private String query = "";
    /**
     * Null means not loaded yet: render shows the loading text and refilter leaves `filtered`
     * empty. Once set, loadAll returns early and never replaces it.
     */
    private List<String> all;
    private List<String> filtered = new ArrayList<>();
    /**
     * Index into `filtered` of the first visible row.
     */
    private int scroll;
    private int listX;
    private int listY;
    private int listW;
    private int rows;

    public IdSelectScreen(Screen parent, IdKind kind, Consumer<String> callback) {
        // Title key comes from the lowercased kind name, e.g. BIOME gives
        // "notquests.gui.select_id.biome".
        super(Component.translatable("notquests.gui.select_id." + kind.name().toLowerCase(Locale.ROOT)));
        this.parent = parent;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    protected void init() {
        // The list is at most 360 wide with at least a 10px margin per side, and has at least 3
        // rows; e.g. height 240 gives (240-50-36)/12 = 12 rows.
        listW = Math.min(360, width - 20);
        listX = (width - listW) / 2;
        listY = 50;
        rows = Math.max(3, (height - listY - 36) / ROW);

        search = new EditBox(font, listX, 26, listW, 18, Component.translatable("notquests.gui.search"));
        search.setHint(Component.translatable("notquests.gui.search_hint"));
        // init runs again on resize; restoring `query` keeps the typed text and the current
        // filter.
        search.setValue(query);
        search.setResponder(s -> {
            query = s;
            // Resetting to the top avoids an offset past the end of the shorter filtered list.
            scroll = 0;
            refilter();
        });
        addRenderableWidget(search);
        setInitialFocus(search);

        addRenderableWidget(new FlatButton(width / 2 - 104, height - 26, 100, 18,
                Component.translatable("notquests.gui.use_typed"), b -> {
            // Blank text is ignored, and the value is trimmed before it reaches the callback.
            if (!query.isBlank()) select(query.trim());
        }));
        addRenderableWidget(
                new FlatButton(width / 2 + 4, height - 26, 100, 18, Component.translatable("notquests.gui.cancel"), b -> onClose()));

        // The request goes out only when no list is cached under the kind's name; loadAll reads
        // that same map entry.
        if (kind.serverSide && !ClientQuestData.registryLists.containsKey(kind.name())) {
            PacketDistributor.sendToServer(new NQNetwork.RequestRegistryList(kind.name()));
        }
        loadAll();
    }

    private <T> void addRegistry(List<String> list, Registry<T> reg) {
        // The kind's ids and tags flags choose plain keys, "#"-prefixed tag names, or both.
        if (kind.ids) for (ResourceLocation rl : reg.keySet()) list.add(rl.toString());
        if (kind.tags) reg.getTagNames().forEach(t -> list.add("#" + t.location()));
    }

    /**
     * Returns without setting `all` only when a server-side list is missing, so tick retries. A
     * BIOME kind with no level, or a DIMENSION kind with no connection, ends with an empty list
     * and shows no results instead of loading.
     */
    private void loadAll() {
        if (all != null) return;
        List<String> list = new ArrayList<>();
        Minecraft mc = minecraft;
        switch (kind) {
            case ENTITY -> addRegistry(list, BuiltInRegistries.ENTITY_TYPE);
            case BLOCK -> addRegistry(list, BuiltInRegistries.BLOCK);
            case ITEM_TAG -> addRegistry(list, BuiltInRegistries.ITEM);
            case STAT -> addRegistry(list, BuiltInRegistries.CUSTOM_STAT);
            case SOUND -> addRegistry(list, BuiltInRegistries.SOUND_EVENT);
            case BIOME -> {
                // Biomes are read from the level's registry access, so a loaded level is needed.
                if (mc.level != null)
                    addRegistry(list, mc.level.registryAccess().registryOrThrow(Registries.BIOME));
            }
            case DIMENSION -> {
                if (mc.getConnection() != null)
                    for (ResourceKey<Level> key : mc.getConnection().levels())
                        list.add(key.location().toString());
            }
            default -> { // server-side: skip until the list arrives
                List<String> fromServer = ClientQuestData.registryLists.get(kind.name());
                if (fromServer == null) return;
                list.addAll(fromServer);
            }
        }
        // Natural string order puts "#" tags ahead of ids that start with a letter or digit.
        Collections.sort(list);
        all = list;
        refilter();
    }

    private void refilter() {
        filtered = new ArrayList<>();
        if (all == null) return;
        // An empty query keeps everything; otherwise it is a substring match, e.g. "zomb" keeps
        // "minecraft:zombie" and "minecraft:zombie_villager".
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (String s : all) if (q.isEmpty() || s.contains(q)) filtered.add(s);
    }

    @Override
    public void tick() {
        if (all == null) loadAll(); // retried each tick until the server list arrives
    }

    /**
     * Runs the callback first, then returns to the parent.
     */
    private void select(String id) {
        callback.accept(id);
        minecraft.setScreen(parent);
    }

    private int indexAt(double mx, double my) {
        // Returns -1 outside the box or below the last entry. Otherwise it maps the y offset to a
        // row, e.g. my 75 with listY 50 gives row 25/12 = 2, so the index is scroll + 2.
        if (mx < listX || mx >= listX + listW || my < listY || my >= listY + rows * ROW) return -1;
        int i = scroll + (int) ((my - listY) / ROW);
        return i < filtered.size() ? i : -1;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int i = indexAt(mx, my);
        if (i >= 0 && button == 0) {
            select(filtered.get(i));
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 3 rows; a positive scrollY scrolls up. The result is clamped to
        // [0, size - rows], e.g. 20 entries and 12 rows allow at most 8.
        scroll = Math.max(0, Math.min(Math.max(0, filtered.size() - rows), scroll - (int) Math.signum(scrollY) * 3));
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

        GuiUtil.frame(g, listX - 3, listY - 3, listW + 6, rows * ROW + 6, Theme.PANEL, Theme.BORDER);
        // While loading, only the frame and the loading text are drawn.
        if (all == null) {
            GuiUtil.centeredString(g, Component.translatable("notquests.gui.loading"), width / 2f, listY + 6, Theme.TEXT_DIM,
                    false);
            return;
        }

        int hovered = indexAt(mouseX, mouseY);
        for (int r = 0; r < rows; r++) {
            int i = scroll + r;
            if (i >= filtered.size()) break;
            int y = listY + r * ROW;
            if (i == hovered) g.fill(listX, y, listX + listW, y + ROW, Theme.PANEL_HOVER);
            String s = filtered.get(i);
            // Tag entries use a yellow text color. Text is trimmed to the list width minus
            // padding.
            g.drawString(font, GuiUtil.trim(s, listW - 6), listX + 3, y + 2,
                    s.startsWith("#") ? 0xFFFFC94D : Theme.TEXT, false);
        }
        if (filtered.isEmpty())
            GuiUtil.centeredString(g, Component.translatable("notquests.gui.no_results"), width / 2f, listY + 6,
                    Theme.TEXT_DIM, false);
    }

    @Override
    public boolean isPauseScreen() {
        // The game is not paused while this picker is open.
        return false;
    }
}
