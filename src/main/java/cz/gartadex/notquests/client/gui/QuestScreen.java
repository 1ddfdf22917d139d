/*
 * Draws the quest book and handles its input: a scrollable chapter list on the left, a toolbar
 * along the top, a pannable and zoomable graph of quest nodes, and an optional quest details
 * overlay, with context menus on top of all of these. Every frame reads from ClientQuestData. tick
 * re-runs refresh when its version or file object changes, and refresh re-resolves the chapter,
 * drops stale ids and rebuilds the chapter rows. Grid positions map to pixels through sx/sy and
 * back through gridX/gridY, using a per-chapter camera that is kept in a static map so it outlives
 * the screen. Clicks go to the first of these that is present: the open menu, the overlay, the
 * toolbar, the chapter panel, then the graph. Edits go out through ClientEditor or network
 * packets, except the local position update after a quest drag.
 */
package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.NotQuestsClient;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.ChapterGroup;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.reward.ChoiceReward;
import cz.gartadex.notquests.quest.reward.ItemReward;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.RewardType;
import cz.gartadex.notquests.quest.reward.RewardTypes;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.quest.task.TaskType;
import cz.gartadex.notquests.quest.task.TaskTypes;
import cz.gartadex.notquests.util.TextUtil;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The quest book: the chapter side panel, pannable quest graph, zoom and the quest details
 * overlay. The same screen serves editor mode (right-clicks, dragging, box selection).
 */
public class QuestScreen extends Screen {
    /**
     * Height in pixels of the top bar. It is also the graph's top edge (gy), and the chapter rows
     * start two pixels below it.
     */
    private static final int TOOLBAR_H = 24;
    /**
     * Pixel height of one chapter panel row. The same value is used to draw rows, to turn a
     * click's y into a row index, and as the scroll step per wheel notch.
     */
    private static final int CHAPTER_ROW = 18;
    /**
     * Pixels per grid unit at zoom 1, so at zoom 1.5 one grid unit spans 36 pixels.
     */
    private static final float UNIT = 24.0F;
    /**
     * Static, so a newly opened screen returns to the chapter last shown. refresh tries it before
     * focusId, and 0 means nothing is remembered.
     */
    private static long lastChapterId;
    /** camX, camY, zoom per chapter id. */
    private static final Map<Long, double[]> CAMERA = new HashMap<>();
    /**
     * Ids of chapter groups folded in the panel. Left-clicking a group header toggles membership,
     * and buildChapterRows then omits that group's chapter rows.
     */
    private static final Set<Long> COLLAPSED = new HashSet<>();
    /** Editor copy/paste buffer (quests only, survives screen re-inits). */
    private static CompoundTag clipboard;

    /**
     * Object to open when neither the current chapter nor lastChapterId resolves one. A quest id
     * selects its chapter and opens its overlay, a chapter id selects that chapter, and 0 means
     * none.
     */
    private final long focusId;
    /**
     * Snapshot of ClientQuestData.file from the last refresh. tick compares object identity with
     * the live one, so a replaced file triggers refresh even at an equal version.
     */
    private QuestFile file;
    private int seenVersion = Integer.MIN_VALUE;
    private Chapter chapter;
    /**
     * camX and camY are the grid coordinates shown at the centre of the graph area; zoom
     * multiplies UNIT.
     */
    private double camX, camY, zoom = 1;
    /**
     * Id of the quest shown in the details overlay, 0 when the overlay is closed. The quest is
     * looked up again by id on each use, so a deleted quest closes the overlay.
     */
    private long viewQuestId;
    /**
     * Editor selection of quest ids. The linked set keeps insertion order, so selected.firstLong()
     * in Ctrl+C is the earliest selected quest and selectedQuests() returns quests in selection
     * order.
     */
    private final LongLinkedOpenHashSet selected = new LongLinkedOpenHashSet();
    /**
     * Open context menu, or null. While set it receives every click, blocks scrolling and
     * dragging, and suppresses hover highlights in the panel and toolbar.
     */
    private ContextMenu menu;
    private final ViewPanel view = new ViewPanel();

    /**
     * Chapter panel width in pixels, recomputed in refresh. It is also gx(), the graph's left
     * edge, so changing it shifts all quest positions on screen.
     */
    private int panelW = 130;
    /**
     * Pixel scroll of the chapter list, kept within 0 and the overflow height by
     * clampChapterScroll.
     */
    private double chapterScroll;
    /**
     * Flattened chapter panel contents. Row i is drawn at top + i * CHAPTER_ROW - chapterScroll,
     * and clicks invert that formula to find the row.
     */
    private final List<ChapterRow> chapterRows = new ArrayList<>();

    /** 0 none, 1 camera pan, 2 move quests, 3 box-select. */
    private int dragMode;
    /**
     * Quest under the cursor at left-button press. It is null for a press on empty space and for a
     * middle-button pan.
     */
    private Quest pressedQuest;
    /**
     * pressX/pressY are the screen position of the press; dragX/dragY follow the latest drag event
     * and form the opposite corner of the selection box.
     */
    private double pressX, pressY, dragX, dragY;
    /**
     * Snapped grid offset applied to every selected quest during a move drag. qx/qy add it when
     * drawing, and mouseReleased writes it into the quests.
     */
    private double moveDX, moveDY;
    /**
     * Becomes true once a pan or move drag passes 3 pixels of Manhattan distance from the press.
     * On release it separates a click from a drag.
     */
    private boolean moved;

    /**
     * A row holds either an ungrouped chapter (group null), a group header (chapter null), or a
     * grouped chapter (both set, drawn indented).
     */
    private record ChapterRow(@Nullable ChapterGroup group, @Nullable Chapter chapter) {
    }

    /**
     * Toolbar and overlay header button with an 18 by 18 pixel hit area anchored at x, y. A
     * disabled button is drawn dimmed and ignores clicks.
     */
    private record ToolButton(Icon icon, int color, Component tooltip, Runnable action, int x, int y, boolean enabled) {
        boolean isOver(double mx, double my) {
            return mx >= x && my >= y && mx < x + 18 && my < y + 18;
        }
    }

    /**
     * Rebuilt on every frame by renderToolbar, so mouseClicked tests the buttons laid out in the
     * last drawn frame.
     */
    private final List<ToolButton> tools = new ArrayList<>();
    /**
     * Lines drawn last in render. Reset at the start of each frame; each renderer may assign it,
     * and the last assignment in the frame wins.
     */
    private List<Component> tooltip;

    public QuestScreen(long focusId) {
        super(Component.translatable("notquests.quest_book"));
        this.focusId = focusId;
    }

    private TeamData team() {
        return ClientQuestData.team;
    }

    private UUID self() {
        return ClientQuestData.self();
    }

    private boolean edit() {
        return ClientQuestData.canEdit();
    }

    // ----- geometry -----

    private int gx() {
        return panelW;
    }

    private int gy() {
        return TOOLBAR_H;
    }

    private int gw() {
        return width - panelW;
    }

    private int gh() {
        return height - TOOLBAR_H;
    }

    private float unit() {
        return (float) (UNIT * zoom);
    }

    /**
     * Grid x to screen x: graph centre plus the distance from the camera in pixels. With panelW
     * 130 and width 530 the centre is 330; with camX 2 at zoom 1, grid x 4 lands at 330 + 2 * 24 =
     * 378.
     */
    private float sx(double x) {
        return (float) (gx() + gw() / 2.0 + (x - camX) * unit());
    }

    private float sy(double y) {
        return (float) (gy() + gh() / 2.0 + (y - camY) * unit());
    }

    /**
     * Inverse of sx. Screen x 378 with the same numbers gives 2 + (378 - 130 - 200) / 24 = 4.
     */
    private double gridX(double mx) {
        return camX + (mx - gx() - gw() / 2.0) / unit();
    }

    private double gridY(double my) {
        return camY + (my - gy() - gh() / 2.0) / unit();
    }

    /**
     * Rounds to a multiple of the file's gridScale, using 0.5 when there is no file. Holding
     * Shift, or a scale of zero or below, rounds to hundredths instead. With scale 0.5, 3.37
     * becomes round(6.74) * 0.5 = 3.5.
     */
    private double snap(double v) {
        double s = file == null ? 0.5 : file.gridScale;
        if (s <= 0 || hasShiftDown()) return Math.round(v * 100) / 100.0;
        return Math.round(v / s) * s;
    }

    private double qx(Quest q) {
        // During a move drag that has passed the threshold, selected quests are drawn and
        // hit-tested at their dragged position while q.x itself stays unchanged until release.
        return q.x + (dragMode == 2 && moved && selected.contains(q.id) ? moveDX : 0);
    }

    private double qy(Quest q) {
        return q.y + (dragMode == 2 && moved && selected.contains(q.id) ? moveDY : 0);
    }

    private float qsize(Quest q) {
        // Node size in grid units converted to pixels at the current zoom.
        return (float) (q.size * unit());
    }

    // ----- lifecycle -----

    @Override
    protected void init() {
        // Runs on first open and again on each resize, so the panel width is recomputed for the
        // new screen width.
        refresh();
    }

    /**
     * Picks the chapter in this order: the current one looked up again by id, then lastChapterId,
     * then focusId, then the first visible chapter. It then clears ids that no longer resolve and
     * rebuilds the panel.
     */
    private void refresh() {
        file = ClientQuestData.file;
        seenVersion = ClientQuestData.version;
        if (file == null) return;
        // A reloaded file may hold new Chapter objects, so the chapter is looked up by id; this
        // yields null when it was deleted.
        if (chapter != null) chapter = file.getChapter(chapter.id);
        if (chapter == null && lastChapterId != 0) {
            Chapter c = file.getChapter(lastChapterId);
            if (c != null) selectChapter(c);
        }
        // focusId only applies when no chapter was resolved earlier, so a remembered lastChapterId
        // takes precedence over it.
        if (chapter == null && focusId != 0) {
            QuestObjectBase o = file.get(focusId);
            if (o instanceof Quest q) {
                selectChapter(q.chapter);
                viewQuestId = q.id;
            } else if (o instanceof Chapter c) selectChapter(c);
        }
        // A player may not stay on a chapter the team cannot see. It is replaced with the first
        // visible one, and when none is visible chapter becomes null and the graph shows the empty
        // message.
        if (chapter == null || (!edit() && !team().isVisible(chapter))) {
            Chapter first = null;
            for (Chapter c : file.chapters) {
                if (edit() || team().isVisible(c)) {
                    first = c;
                    break;
                }
            }
            if (first != null && first != chapter) selectChapter(first);
            else if (first == null) chapter = null;
        }
        // Drops the overlay and selection entries for quests deleted since the last refresh, so
        // later editor actions do not target missing ids.
        if (viewQuestId != 0 && file.getQuest(viewQuestId) == null) viewQuestId = 0;
        selected.removeIf(id -> file.getQuest(id) == null);
        buildChapterRows();
        // Computed after buildChapterRows because the width depends on the titles in the rows.
        panelW = computePanelWidth();
    }

    private int computePanelWidth() {
        // The widest title plus 64 pixels of padding, plus 10 for indented grouped chapters. The
        // result is clamped to between 100 and min(170, width / 3), with the upper bound raised to
        // 100 on narrow screens. At width 600, an 80 pixel grouped title gives 154; at width 300
        // the panel stays at 100.
        int w = 100;
        for (ChapterRow row : chapterRows) {
            QuestObjectBase o = row.chapter != null ? row.chapter : row.group;
            if (o != null) w = Math.max(w, font.width(o.getTitle()) + (row.group != null && row.chapter != null ? 10 : 0) + 64);
        }
        return Mth.clamp(w, 100, Math.max(100, Math.min(170, width / 3)));
    }

    private void buildChapterRows() {
        // Ungrouped chapters (group id 0) come first, then each group header followed by its
        // visible chapters unless the group is collapsed. Players skip groups with no visible
        // chapters; editors see every group, even empty ones.
        chapterRows.clear();
        boolean edit = edit();
        for (Chapter c : file.getChaptersInGroup(0)) {
            if (edit || team().isVisible(c)) chapterRows.add(new ChapterRow(null, c));
        }
        for (ChapterGroup g : file.chapterGroups) {
            List<Chapter> list = new ArrayList<>();
            for (Chapter c : file.getChaptersInGroup(g.id)) {
                if (edit || team().isVisible(c)) list.add(c);
            }
            if (list.isEmpty() && !edit) continue;
            chapterRows.add(new ChapterRow(g, null));
            if (!COLLAPSED.contains(g.id)) for (Chapter c : list) chapterRows.add(new ChapterRow(g, c));
        }
    }

    private void selectChapter(Chapter c) {
        // Saves the outgoing chapter's camera before switching. c must be non-null because c.id is
        // read.
        if (chapter != null) CAMERA.put(chapter.id, new double[]{camX, camY, zoom});
        // The selection belongs to the chapter being left, so editor keys never act on quests
        // that are not shown.
        if (c != chapter) selected.clear();
        chapter = c;
        lastChapterId = c.id;
        // Restores the camera last used on this chapter, or fits the view when the chapter has
        // none saved.
        double[] cam = CAMERA.get(c.id);
        if (cam != null) {
            camX = cam[0];
            camY = cam[1];
            zoom = cam[2];
        } else centerView();
    }

    private List<Quest> visibleQuests() {
        // Editors get every quest, players only those TeamData reports visible. Order follows
        // chapter.quests, which sets drawing order (later on top) and questAt's reverse search.
        List<Quest> list = new ArrayList<>();
        if (chapter == null) return list;
        boolean edit = edit();
        for (Quest q : chapter.quests) {
            if (edit || team().isVisible(q)) list.add(q);
        }
        return list;
    }

    private void centerView() {
        // With nothing to show, or before the screen has a width, the camera resets to the origin
        // at zoom 1.
        List<Quest> quests = visibleQuests();
        if (quests.isEmpty() || width == 0) {
            camX = 0;
            camY = 0;
            zoom = 1;
            return;
        }
        // Bounding box of the visible nodes, each extended by half its size around its centre.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Quest q : quests) {
            minX = Math.min(minX, q.x - q.size / 2.0);
            minY = Math.min(minY, q.y - q.size / 2.0);
            maxX = Math.max(maxX, q.x + q.size / 2.0);
            maxY = Math.max(maxY, q.y + q.size / 2.0);
        }
        camX = (minX + maxX) / 2;
        camY = (minY + maxY) / 2;
        // Zoom fits the box into the graph area minus a 20 pixel margin per side, clamped to 0.5
        // to 1.6. Math.max(1, span) avoids dividing by zero for a single quest. A box of 10 by 4
        // units in a 400 by 300 graph gives fitX 360 / 240 = 1.5 and fitY 260 / 96 = 2.7, so zoom
        // is 1.5.
        double fitX = (gw() - 40) / (UNIT * Math.max(1, maxX - minX));
        double fitY = (gh() - 40) / (UNIT * Math.max(1, maxY - minY));
        zoom = Mth.clamp(Math.min(fitX, fitY), 0.5, 1.6);
    }

    @Nullable
    private Quest viewQuest() {
        return viewQuestId != 0 && file != null ? file.getQuest(viewQuestId) : null;
    }

    /**
     * Resets the description scroll so a newly opened quest starts at its top.
     */
    private void openView(Quest q) {
        viewQuestId = q.id;
        view.descScroll = 0;
    }

    @Override
    public void tick() {
        // Closes the book when the client has no quest data, and refreshes when the data version
        // or the file object has changed since the last refresh.
        if (ClientQuestData.file == null) {
            onClose();
            return;
        }
        if (seenVersion != ClientQuestData.version || file != ClientQuestData.file) refresh();
    }

    @Override
    public void removed() {
        // Stores the camera so reopening the book on this chapter restores the same view.
        if (chapter != null) CAMERA.put(chapter.id, new double[]{camX, camY, zoom});
    }

    @Override
    public boolean isPauseScreen() {
        return file != null && file.pauseGame;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.BACKGROUND);
    }

    // ----- rendering -----

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Before data arrives only the background is drawn.
        if (file == null) {
            renderBackground(g, mouseX, mouseY, partialTick);
            return;
        }
        tooltip = null;
        renderBackground(g, mouseX, mouseY, partialTick);
        // While a menu or the overlay is open, nothing in the graph is hovered, and hovering only
        // counts inside the graph area.
        boolean overlay = menu != null || viewQuest() != null;
        Quest hovered = !overlay && mouseX >= gx() && mouseY >= gy() ? questAt(mouseX, mouseY) : null;
        renderGraph(g, mouseX, mouseY, hovered);
        renderChapterPanel(g, mouseX, mouseY, overlay);
        renderToolbar(g, mouseX, mouseY, overlay);
        // A hovered quest's tooltip replaces any panel or toolbar tooltip, and none is shown while
        // quests are being dragged.
        if (hovered != null && dragMode != 2) tooltip = questTooltip(hovered);
        Quest vq = viewQuest();
        if (vq != null) {
            // Depth is cleared before each layer that goes on top (overlay, menu, tooltip), since
            // graph nodes, badges and the selection box are drawn with z raised up to 300.
            GuiUtil.clearDepth(g);
            // Dims the graph area behind the details overlay.
            g.fill(gx(), gy(), width, height, 0x80000000);
            view.render(g, vq, mouseX, mouseY);
        }
        if (menu != null) {
            GuiUtil.clearDepth(g);
            menu.render(g, mouseX, mouseY);
        } else if (tooltip != null && !tooltip.isEmpty()) {
            GuiUtil.clearDepth(g);
            g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Draws, clipped to the graph area, in this order: background, grid, dependency lines, quest
     * nodes, the empty-chapter hint and the selection box.
     */
    private void renderGraph(GuiGraphics g, int mx, int my, @Nullable Quest hovered) {
        int gx = gx();
        int gy = gy();
        g.fill(gx, gy, width, height, Theme.GRAPH);
        if (chapter == null) {
            // Tells "no chapters exist" apart from "none visible to this team".
            GuiUtil.centeredString(g, Component.translatable(file.chapters.isEmpty()
                    ? "notquests.gui.no_chapters" : "notquests.gui.no_visible_chapters"), gx + gw() / 2.0F, gy + gh() / 2.0F - 4, Theme.TEXT_DIM, false);
            if (edit()) GuiUtil.centeredString(g, Component.translatable("notquests.gui.add_chapter_hint"),
                    gx + gw() / 2.0F, gy + gh() / 2.0F + 8, Theme.TEXT_DARK, false);
            return;
        }
        g.enableScissor(gx, gy, width, height);

        boolean edit = edit();
        float u = unit();
        // Grid.
        if (u >= 8) {
            // Grid range covering the graph area, widened to whole units with floor and ceil.
            double x0 = Math.floor(gridX(gx));
            double x1 = Math.ceil(gridX(width));
            double y0 = Math.floor(gridY(gy));
            double y1 = Math.ceil(gridY(height));
            if (edit) {
                for (double x = x0; x <= x1; x++) {
                    float px = sx(x);
                    g.fill((int) px, gy, (int) px + 1, height, x == 0 ? 0x30FFFFFF : 0x12FFFFFF);
                }
                for (double y = y0; y <= y1; y++) {
                    float py = sy(y);
                    g.fill(gx, (int) py, width, (int) py + 1, y == 0 ? 0x30FFFFFF : 0x12FFFFFF);
                }
            } else if ((x1 - x0) * (y1 - y0) < 4000) {
                for (double x = x0; x <= x1; x++) {
                    for (double y = y0; y <= y1; y++) {
                        int px = (int) sx(x);
                        int py = (int) sy(y);
                        g.fill(px, py, px + 1, py + 1, 0x1EFFFFFF);
                    }
                }
            }
        }

        TeamData d = team();
        List<Quest> quests = visibleQuests();
        // Line width is 9% of a unit but at least 1.5 pixels, so 2.16 pixels at zoom 1.
        float thick = Math.max(1.5F, u * 0.09F);

        // Dependency lines.
        for (Quest q : quests) {
            // Hidden dependency lines, set on the quest or the chapter, are hidden only from
            // players.
            if (!edit && (q.hideDependencyLines || chapter.hideDependencyLines)) continue;
            for (int i = 0; i < q.dependencies.size(); i++) {
                Quest dep = file.getQuest(q.dependencies.getLong(i));
                // Skips dependencies that are missing, in another chapter (not drawn on this
                // graph) or hidden from a player.
                if (dep == null || dep.chapter != chapter || (!edit && !d.isVisible(dep))) continue;
                float x1 = sx(qx(dep));
                float y1 = sy(qy(dep));
                float x2 = sx(qx(q));
                float y2 = sy(qy(q));
                float dx = x2 - x1;
                float dy = y2 - y1;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                // Lines start and end 42% of a node's pixel size from each centre, so they stop
                // near the node edges. Two size-1 nodes 3 units apart at zoom 1 give r = 10.08 and
                // a line from 10.08 to 61.92 pixels along the 72 pixel gap. Nodes closer than r1 +
                // r2 get no line.
                float r1 = qsize(dep) * 0.42F;
                float r2 = qsize(q) * 0.42F;
                if (len <= r1 + r2) continue;
                float ux = dx / len;
                float uy = dy / len;
                float sx1 = x1 + ux * r1;
                float sy1 = y1 + uy * r1;
                float sx2 = x2 - ux * r2;
                float sy2 = y2 - uy * r2;
                // Editors highlight lines touching a selected quest; anyone highlights lines
                // touching the hovered quest.
                boolean highlight = (edit && (selected.contains(q.id) || selected.contains(dep.id))) || hovered == q || hovered == dep;
                // Completed dependent: solid done line. Only the dependency completed: animated
                // dashes marking the next step. Otherwise: locked line.
                if (d.isCompleted(q)) {
                    GuiUtil.line(g, sx1, sy1, sx2, sy2, thick, highlight ? Theme.COMPLETE : Theme.LINE_DONE);
                } else if (d.isCompleted(dep)) {
                    dashedLine(g, sx1, sy1, sx2, sy2, thick, highlight ? 0xA0FFFFFF : 0x60FFFFFF, highlight ? Theme.ACCENT : 0xF0FFFFFF);
                } else {
                    GuiUtil.line(g, sx1, sy1, sx2, sy2, thick, highlight ? Theme.ACCENT : Theme.LINE_LOCKED);
                }
            }
        }

        // Quest nodes.
        for (Quest q : quests) {
            drawQuest(g, q, d, edit, q == hovered);
        }

        // Empty-chapter hint on top of the grid.
        if (quests.isEmpty()) {
            GuiUtil.centeredString(g, Component.translatable("notquests.gui.no_quests"), gx + gw() / 2.0F, gy + gh() / 2.0F - 4, Theme.TEXT_DIM, false);
            if (edit) GuiUtil.centeredString(g, Component.translatable("notquests.gui.add_quest_hint"),
                    gx + gw() / 2.0F, gy + gh() / 2.0F + 8, Theme.TEXT_DARK, false);
        }

        // Box selection.
        if (dragMode == 3) {
            int bx1 = (int) Math.min(pressX, dragX);
            int by1 = (int) Math.min(pressY, dragY);
            int bx2 = (int) Math.max(pressX, dragX);
            int by2 = (int) Math.max(pressY, dragY);
            g.pose().pushPose();
            g.pose().translate(0, 0, 300);
            g.fill(bx1, by1, bx2, by2, 0x305AA9FF);
            g.renderOutline(bx1, by1, bx2 - bx1, by2 - by1, Theme.SELECTION);
            g.pose().popPose();
        }
        g.disableScissor();
    }

    /**
     * Draws the base line, then dashes of length seg every period pixels, shifted by a time-based
     * offset so they travel from (x1, y1) toward (x2, y2). At zoom 1, seg is 7.2, period 15.84,
     * and the dashes move 26.4 pixels per second.
     */
    private void dashedLine(GuiGraphics g, float x1, float y1, float x2, float y2, float thick, int base, int dash) {
        GuiUtil.line(g, x1, y1, x2, y2, thick, base);
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        float seg = Math.max(3, unit() * 0.3F);
        float period = seg * 2.2F;
        float offset = (float) ((System.currentTimeMillis() / 1000.0 * unit() * 1.1) % period);
        float ux = dx / len;
        float uy = dy / len;
        // Starting one period before the offset draws the dash that is partly cut off at the
        // start; a and b clamp each dash to the segment.
        for (float s = offset - period; s < len; s += period) {
            float a = Math.max(0, s);
            float b = Math.min(len, s + seg);
            if (b > a) GuiUtil.line(g, x1 + ux * a, y1 + uy * a, x1 + ux * b, y1 + uy * b, thick, dash);
        }
    }

    private void drawQuest(GuiGraphics g, Quest q, TeamData d, boolean edit, boolean hovered) {
        float cx = sx(qx(q));
        float cy = sy(qy(q));
        // Hovered nodes are drawn 7% larger. Nodes fully outside the screen, with one node size of
        // margin, are skipped.
        float size = qsize(q) * (hovered ? 1.07F : 1);
        if (cx + size < gx() || cy + size < gy() || cx - size > width || cy - size > height) return;

        boolean completed = d.isCompleted(q);
        boolean unclaimed = completed && d.hasUnclaimedRewards(self(), q);
        boolean locked = !d.canStartTasks(q);
        boolean started = d.isStarted(q);

        // Editors see quests hidden from players at 45% opacity, plus a dark shade added below.
        float alpha = edit && !d.isVisible(q) ? 0.45F : 1;
        int fill, outline;
        // Colour precedence: completed (pulsing claim colour while rewards are unclaimed), then
        // locked, then started, then idle.
        if (completed) {
            fill = unclaimed ? Theme.CLAIM_DARK : Theme.COMPLETE_DARK;
            outline = unclaimed ? GuiUtil.lerp(Theme.CLAIM, 0xFFFFFFFF, GuiUtil.pulse(1400) * 0.5F) : Theme.COMPLETE;
        } else if (locked) {
            fill = Theme.LOCKED_FILL;
            outline = Theme.LOCKED;
        } else if (started) {
            fill = Theme.NODE_FILL;
            outline = Theme.ACCENT;
        } else {
            fill = Theme.NODE_FILL;
            outline = Theme.NODE_OUTLINE;
        }
        if (hovered) outline = GuiUtil.lerp(outline, 0xFFFFFFFF, 0.35F);

        // The selection outline is drawn first at 1.22 times the size, so it shows as a ring
        // around the node.
        if (edit && selected.contains(q.id)) {
            GuiUtil.shape(g, q.getShape(), true, cx, cy, size * 1.22F, GuiUtil.withAlpha(Theme.SELECTION, 0.95F));
        }
        GuiUtil.shape(g, q.getShape(), false, cx, cy, size, GuiUtil.withAlpha(fill, alpha));
        GuiUtil.shape(g, q.getShape(), true, cx, cy, size, GuiUtil.withAlpha(outline, alpha));

        float iconSize = size * 0.6F;
        // When details are hidden for a locked quest, players see a "?" scaled with the node (at
        // least half size) instead of the icon.
        if ((q.hideDetailsUntilStartable || !file.showLockedQuestDetails) && locked && !edit) {
            g.pose().pushPose();
            float scale = Math.max(0.5F, size / UNIT);
            g.pose().translate(cx, cy, 0);
            g.pose().scale(scale, scale, 1);
            g.drawString(font, "?", -font.width("?") / 2, -4, Theme.TEXT_DIM, false);
            g.pose().popPose();
        } else {
            IconRenderer.render(g, q, cx - iconSize / 2, cy - iconSize / 2, iconSize);
        }

        // Overlays.
        g.pose().pushPose();
        // Raises z so shading, badges and the progress bar layer over the icon drawn above.
        g.pose().translate(0, 0, 260);
        if (locked && !completed) GuiUtil.shape(g, q.getShape(), false, cx, cy, size * 0.86F, 0x88000000);
        if (alpha < 1) GuiUtil.shape(g, q.getShape(), false, cx, cy, size * 0.86F, 0x66000000);
        // Badges are 38% of the node size but at least 8 pixels.
        float badge = Math.max(8, size * 0.38F);
        if (unclaimed) {
            GuiUtil.icon(g, Icon.EXCLAMATION, cx + size * 0.22F, cy - size * 0.5F, badge, Theme.CLAIM);
        } else if (completed) {
            GuiUtil.icon(g, Icon.CHECK, cx + size * 0.20F, cy - size * 0.48F, badge, Theme.COMPLETE);
        }
        if (d.isPinned(self(), q.id)) {
            GuiUtil.icon(g, Icon.PIN, cx - size * 0.5F, cy - size * 0.5F, badge * 0.85F, Theme.ACCENT);
        }
        // Progress bar for started, unfinished quests with tasks, shown only when the node is at
        // least 14 pixels. It spans 70% of the node; at size 24 and 50% progress the bar is 16.8
        // pixels wide with 8.4 filled.
        if (started && !completed && !q.tasks.isEmpty() && size >= 14) {
            int pct = d.questProgressPercent(q);
            float bw = size * 0.7F;
            float by = cy + size * 0.5F + 1.5F;
            GuiUtil.rect(g, cx - bw / 2, by, cx + bw / 2, by + 2, 0xC0000000);
            GuiUtil.rect(g, cx - bw / 2, by, cx - bw / 2 + bw * pct / 100, by + 2, Theme.PROGRESS);
        }
        g.pose().popPose();
    }

    /**
     * Topmost visible quest under the cursor, hit-tested against its bounding square.
     */
    @Nullable
    private Quest questAt(double mx, double my) {
        // Searches from the end because later quests are drawn on top. It uses qx/qy so dragged
        // nodes are hit where they appear, and it ignores the hover enlargement.
        if (chapter == null || mx < gx() || my < gy()) return null;
        List<Quest> quests = visibleQuests();
        for (int i = quests.size() - 1; i >= 0; i--) {
            Quest q = quests.get(i);
            float half = qsize(q) / 2;
            float cx = sx(qx(q));
            float cy = sy(qy(q));
            if (mx >= cx - half && mx <= cx + half && my >= cy - half && my <= cy + half) return q;
        }
        return null;
    }

    private List<Component> questTooltip(Quest q) {
        List<Component> list = new ArrayList<>();
        TeamData d = team();
        boolean edit = edit();
        // Same hiding rule as drawQuest: a player sees "???" and no subtitle for a quest whose
        // tasks cannot start while the file or quest hides locked details.
        boolean hideDetails = (q.hideDetailsUntilStartable || !file.showLockedQuestDetails) && !d.canStartTasks(q) && !edit;
        list.add(hideDetails ? Component.literal("???") : q.getTitle());
        if (!q.subtitle.isEmpty() && !hideDetails) list.add(TextUtil.parse(q.subtitle).withStyle(ChatFormatting.GRAY));
        // Only one status line is shown: completed (plus rewards available), else locked when
        // dependencies are incomplete, else progress when started.
        if (d.isCompleted(q)) {
            list.add(Component.translatable("notquests.gui.completed").withStyle(ChatFormatting.GREEN));
            if (d.hasUnclaimedRewards(self(), q)) {
                list.add(Component.translatable("notquests.gui.rewards_available").withStyle(ChatFormatting.GOLD));
            }
        } else if (!d.areDependenciesComplete(q)) {
            list.add(Component.translatable("notquests.gui.locked").withStyle(ChatFormatting.RED));
        } else if (d.isStarted(q)) {
            list.add(Component.translatable("notquests.gui.progress_percent", d.questProgressPercent(q)).withStyle(ChatFormatting.AQUA));
        }
        if (q.optional) list.add(Component.translatable("notquests.gui.optional").withStyle(ChatFormatting.DARK_GRAY));
        // Editors also see the quest's code string and whether players can see it.
        if (edit) {
            list.add(Component.literal(q.getCodeString()).withStyle(ChatFormatting.DARK_GRAY));
            if (!d.isVisible(q)) list.add(Component.translatable("notquests.gui.hidden_for_players").withStyle(ChatFormatting.DARK_GRAY));
        }
        return list;
    }

    // ----- chapter panel -----

    private void renderChapterPanel(GuiGraphics g, int mx, int my, boolean overlay) {
        // Draws the header with the file icon and title, the rows clipped between header and
        // footer, then the footer with editor add buttons and the team line.
        g.fill(0, 0, panelW, height, Theme.PANEL);
        g.fill(panelW - 1, 0, panelW, height, Theme.BORDER);
        GuiUtil.item(g, file.getIcon(), 5, 4, 16);
        g.drawString(font, GuiUtil.trim(file.getTitle(), panelW - 30), 25, 8, Theme.TEXT, false);
        g.fill(0, TOOLBAR_H - 1, panelW, TOOLBAR_H, Theme.BORDER);

        int footer = footerHeight();
        int top = TOOLBAR_H + 2;
        int bottom = height - footer;
        // Clamped each frame because collapsing, edit mode or a resize can shrink the content
        // below the current scroll.
        clampChapterScroll();
        g.enableScissor(0, top, panelW - 1, bottom);
        TeamData d = team();
        boolean edit = edit();
        for (int i = 0; i < chapterRows.size(); i++) {
            int y = (int) (top + i * CHAPTER_ROW - chapterScroll);
            // Rows entirely outside the clipped band are skipped.
            if (y + CHAPTER_ROW < top || y > bottom) continue;
            ChapterRow row = chapterRows.get(i);
            // Hover also requires the cursor to be inside the clipped band, so a row scrolled
            // under the header or footer does not light up.
            boolean hover = !overlay && mx >= 0 && mx < panelW - 1 && my >= y && my < y + CHAPTER_ROW && my >= top && my < bottom;
            // Group header rows show an arrow for their collapsed state and no status.
            if (row.chapter == null) {
                ChapterGroup grp = row.group;
                if (hover) g.fill(0, y, panelW - 1, y + CHAPTER_ROW, Theme.PANEL_LIGHT);
                GuiUtil.icon(g, COLLAPSED.contains(grp.id) ? Icon.COLLAPSED : Icon.EXPANDED, 4, y + 5, 8, Theme.TEXT_DIM);
                g.drawString(font, GuiUtil.trim(grp.getTitle(), panelW - 22), 15, y + 5, Theme.TEXT_DIM, false);
                continue;
            }
            Chapter c = row.chapter;
            boolean sel = c == chapter;
            if (sel) {
                g.fill(0, y, panelW - 1, y + CHAPTER_ROW, Theme.PANEL_HOVER);
                g.fill(0, y, 2, y + CHAPTER_ROW, Theme.ACCENT);
            } else if (hover) {
                g.fill(0, y, panelW - 1, y + CHAPTER_ROW, Theme.PANEL_LIGHT);
            }
            // Grouped chapters are indented to x 12, ungrouped ones sit at x 5.
            int x = row.group != null ? 12 : 5;
            IconRenderer.render(g, c, x, y + 2, 14);
            int right = panelW - 6;
            // The title width leaves room on the right for the check, exclamation or percentage
            // marker.
            int textMax = right - (x + 18) - 22;
            boolean done = d.isCompleted(c);
            boolean unclaimed = d.hasUnclaimedRewards(self(), c);
            // Players see hidden chapters dark, editors see chapters flagged alwaysInvisible dark;
            // otherwise the selected chapter is bright and the rest dim.
            int color = !edit && !d.isVisible(c) ? Theme.TEXT_DARK : (sel ? Theme.TEXT : Theme.TEXT_DIM);
            if (edit && c.alwaysInvisible) color = Theme.TEXT_DARK;
            g.drawString(font, GuiUtil.trim(c.getTitle(), textMax), x + 18, y + 5, color, false);
            g.pose().pushPose();
            g.pose().translate(0, 0, 200);
            // Marker precedence: unclaimed rewards, then completed, then the progress percentage.
            if (unclaimed) GuiUtil.icon(g, Icon.EXCLAMATION, right - 10, y + 4, 10, Theme.CLAIM);
            else if (done) GuiUtil.icon(g, Icon.CHECK, right - 10, y + 4, 10, Theme.COMPLETE);
            else {
                String pct = d.chapterProgressPercent(c) + "%";
                g.drawString(font, pct, right - font.width(pct), y + 5, Theme.TEXT_DARK, false);
            }
            g.pose().popPose();
        }
        g.disableScissor();

        // Footer.
        int fy = height - footer;
        g.fill(0, fy, panelW - 1, fy + 1, Theme.BORDER);
        if (edit) {
            // Two equal buttons with 4 pixel margins: with panelW 130, bw is 59 and the buttons
            // start at x 4 and 67. chapterPanelClicked tests the same bounds.
            int bw = (panelW - 12) / 2;
            drawPanelButton(g, 4, fy + 4, bw, Component.translatable("notquests.gui.add_chapter"), mx, my, overlay);
            drawPanelButton(g, 8 + bw, fy + 4, bw, Component.translatable("notquests.gui.add_group"), mx, my, overlay);
        }
        // Solo players see a fixed label. For a team, hovering the bottom 14 pixels of the panel
        // lists members with filled or hollow dots for online or offline.
        Component teamLine = ClientQuestData.teamPersonal
                ? Component.translatable("notquests.gui.solo")
                : Component.translatable("notquests.gui.team", ClientQuestData.teamName, ClientQuestData.members.size());
        g.drawString(font, GuiUtil.trim(teamLine, panelW - 10), 5, height - 12, Theme.TEXT_DARK, false);
        if (!overlay && mx >= 0 && mx < panelW && my >= height - 14 && !ClientQuestData.teamPersonal) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.literal(ClientQuestData.teamName).withStyle(ChatFormatting.AQUA));
            for (ClientQuestData.Member m : ClientQuestData.members) {
                lines.add(Component.literal((m.online() ? "● " : "○ ") + m.name())
                        .withStyle(m.online() ? ChatFormatting.GREEN : ChatFormatting.GRAY));
            }
            tooltip = lines;
        }
    }

    private int footerHeight() {
        // Taller when the editor add buttons are shown. Rendering, clicks and scroll clamping all
        // use this value, so they agree on where the list ends.
        return edit() ? 38 : 16;
    }

    private void drawPanelButton(GuiGraphics g, int x, int y, int w, Component text, int mx, int my, boolean overlay) {
        boolean hover = !overlay && mx >= x && my >= y && mx < x + w && my < y + 16;
        GuiUtil.frame(g, x, y, w, 16, hover ? Theme.PANEL_HOVER : Theme.PANEL_LIGHT, Theme.BORDER);
        GuiUtil.centeredString(g, Component.literal("+ ").append(text), x + w / 2.0F, y + 4, Theme.COMPLETE, false);
    }

    private void clampChapterScroll() {
        // Visible list height is the screen minus footer, toolbar and a 2 pixel gap. With height
        // 240 and footer 16 that is 198; 15 rows take 270 pixels, so scrolling stops at 72.
        int visible = height - footerHeight() - TOOLBAR_H - 2;
        double max = Math.max(0, chapterRows.size() * CHAPTER_ROW - visible);
        chapterScroll = Mth.clamp(chapterScroll, 0, max);
    }

    // ----- toolbar -----

    private void renderToolbar(GuiGraphics g, int mx, int my, boolean overlay) {
        boolean edit = edit();
        g.fill(panelW, 0, width, TOOLBAR_H, Theme.PANEL);
        g.fill(panelW, TOOLBAR_H - 1, width, TOOLBAR_H, edit ? Theme.EDIT : Theme.BORDER);

        // Buttons are laid out before the title so the title can be trimmed to the space left of
        // the leftmost button.
        buildTools();
        int left = panelW + 8;
        int right = width - 6;
        for (ToolButton t : tools) right = Math.min(right, t.x - 4);
        if (chapter != null) {
            IconRenderer.render(g, chapter, left, 4, 16);
            int tx = left + 21;
            Component title = chapter.getTitle();
            // The title is capped to the free space so the subtitle starts right after the visible
            // text. The subtitle's first line is drawn only when more than 30 pixels remain.
            int titleW = Math.min(font.width(title), right - tx - 4);
            g.drawString(font, GuiUtil.trim(title, right - tx - 4), tx, 8, Theme.TEXT, false);
            if (!chapter.subtitle.isEmpty()) {
                int sx = tx + titleW + 10;
                if (right - sx > 30) {
                    g.drawString(font, GuiUtil.trim(TextUtil.parse(chapter.subtitle.get(0)), right - sx), sx, 8, Theme.TEXT_DARK, false);
                }
            }
        }
        if (edit) {
            Component label = Component.translatable("notquests.gui.editing");
            int w = font.width(label);
            int x = right - w - 2;
            // The editing label is dropped when it would leave less than 120 pixels of title
            // space.
            if (x > left + 120) g.drawString(font, label, x, 8, Theme.EDIT, false);
        }

        for (ToolButton t : tools) {
            boolean hover = !overlay && t.isOver(mx, my);
            // Disabled buttons get no hover fill but still show their tooltip.
            if (hover && t.enabled) g.fill(t.x, t.y, t.x + 18, t.y + 18, Theme.PANEL_HOVER);
            GuiUtil.icon(g, t.icon, t.x + 3, t.y + 3, 12, t.enabled ? t.color : Theme.TEXT_DARK);
            if (hover) tooltip = List.of(t.tooltip);
        }
    }

    private void buildTools() {
        // Laid out right to left from width - 22 in 20 pixel steps: close; the edit toggle (with
        // permission); file settings and reward tables (in edit mode); claim all; center view.
        // Claim all is enabled only with unclaimed rewards, and center view only with a chapter.
        tools.clear();
        boolean edit = edit();
        int x = width - 22;
        int y = 3;
        tools.add(new ToolButton(Icon.CROSS, Theme.TEXT_DIM, Component.translatable("notquests.gui.close"), this::onClose, x, y, true));
        x -= 20;
        if (ClientQuestData.hasPermission()) {
            boolean on = ClientQuestData.editMode;
            tools.add(new ToolButton(Icon.PENCIL, on ? Theme.EDIT : Theme.TEXT_DIM,
                    Component.translatable(on ? "notquests.gui.edit_mode_on" : "notquests.gui.edit_mode_off"),
                    () -> ClientEditor.setEditMode(!ClientQuestData.editMode), x, y, true));
            x -= 20;
        }
        if (edit) {
            tools.add(new ToolButton(Icon.GEAR, Theme.TEXT_DIM, Component.translatable("notquests.gui.file_settings"),
                    () -> ClientEditor.openEditor(file, this), x, y, true));
            x -= 20;
            tools.add(new ToolButton(Icon.LIST, Theme.TEXT_DIM, Component.translatable("notquests.gui.reward_tables"),
                    () -> minecraft.setScreen(new RewardTablesScreen(this)), x, y, true));
            x -= 20;
        }
        boolean claimable = team().hasUnclaimedRewards(self(), file);
        tools.add(new ToolButton(Icon.GIFT, claimable ? GuiUtil.lerp(Theme.CLAIM, 0xFFFFFFFF, GuiUtil.pulse(1400) * 0.5F) : Theme.TEXT_DARK,
                Component.translatable("notquests.gui.claim_all"),
                () -> {
                    // Checked again at click time, since the team data may change between the
                    // frame that built the button and the click.
                    if (team().hasUnclaimedRewards(self(), file)) {
                        PacketDistributor.sendToServer(new NQNetwork.ClaimAll(0));
                    }
                }, x, y, claimable));
        x -= 20;
        tools.add(new ToolButton(Icon.CENTER, Theme.TEXT_DIM, Component.translatable("notquests.gui.center_view"), this::centerView, x, y, chapter != null));
    }

    // ----- input -----

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (file == null) return false;
        // Any click while a menu is open goes to the menu and is consumed, including clicks
        // outside it. The menu closes unless it asks to stay open.
        if (menu != null) {
            ContextMenu.Result r = menu.mouseClicked(mx, my, button);
            if (r != ContextMenu.Result.KEEP_OPEN) menu = null;
            return true;
        }
        Quest vq = viewQuest();
        if (vq != null) {
            // A click outside the overlay closes it.
            if (view.isOver(mx, my)) view.mouseClicked(vq, mx, my, button);
            else viewQuestId = 0;
            return true;
        }
        // The toolbar strip right of the panel consumes every click; only a left click on an
        // enabled button runs its action.
        if (my < TOOLBAR_H && mx >= panelW) {
            for (ToolButton t : tools) {
                if (t.isOver(mx, my) && t.enabled && button == 0) {
                    playClick();
                    t.action.run();
                    return true;
                }
            }
            return true;
        }
        // The chapter panel spans the full screen height, including its own header.
        if (mx < panelW) {
            chapterPanelClicked(mx, my, button);
        } else {
            graphClicked(mx, my, button);
        }
        return true;
    }

    private void playClick() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1));
    }

    private void chapterPanelClicked(double mx, double my, int button) {
        boolean edit = edit();
        int footer = footerHeight();
        int fy = height - footer;
        // The footer only reacts to clicks in the 16 pixel band of the add buttons, matching
        // drawPanelButton's layout.
        if (my >= fy) {
            if (edit && my >= fy + 4 && my < fy + 20) {
                int bw = (panelW - 12) / 2;
                if (mx >= 4 && mx < 4 + bw) ClientEditor.createChapter(file, 0, this);
                else if (mx >= 8 + bw && mx < 8 + bw * 2) ClientEditor.createGroup(file, this);
            }
            return;
        }
        if (my < TOOLBAR_H) {
            if (button == 1 && edit) openFileMenu(mx, my);
            return;
        }
        int top = TOOLBAR_H + 2;
        // Inverts the row layout: with top 26, scroll 10 and my 60, (60 - 26 + 10) / 18 = 2.44
        // selects row 2. The cast truncates toward zero, so values just above the list would map
        // to row 0; the my >= top check excludes them.
        int index = (int) ((my - top + chapterScroll) / CHAPTER_ROW);
        ChapterRow row = index >= 0 && index < chapterRows.size() && my >= top ? chapterRows.get(index) : null;
        // A right click below the last row gives editors an add menu.
        if (row == null) {
            if (button == 1 && edit) {
                List<ContextMenu.Entry> e = new ArrayList<>();
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.add_chapter"),
                        () -> ClientEditor.createChapter(file, 0, this)).icon(Icon.PLUS));
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.add_group"),
                        () -> ClientEditor.createGroup(file, this)).icon(Icon.PLUS));
                menu = new ContextMenu(e, (int) mx, (int) my, width, height);
            }
            return;
        }
        if (row.chapter == null) {
            ChapterGroup grp = row.group;
            if (button == 0) {
                // remove returns false when the id was absent, in which case it is added, which
                // toggles the state. Rows are rebuilt at once so the next frame shows the change.
                if (!COLLAPSED.remove(grp.id)) COLLAPSED.add(grp.id);
                playClick();
                buildChapterRows();
            } else if (button == 1 && edit) {
                List<ContextMenu.Entry> e = new ArrayList<>();
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.edit"),
                        () -> ClientEditor.openEditor(grp, this)).icon(Icon.PENCIL));
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.add_chapter"),
                        () -> ClientEditor.createChapter(file, grp.id, this)).icon(Icon.PLUS));
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.move_up"), () -> ClientEditor.action(NQNetwork.Actions.MOVE_UP, grp.id, 0)).icon(Icon.ARROW_UP));
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.move_down"), () -> ClientEditor.action(NQNetwork.Actions.MOVE_DOWN, grp.id, 0)).icon(Icon.ARROW_DOWN));
                e.add(ContextMenu.Entry.separator());
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.delete"),
                        () -> ClientEditor.delete(List.of(grp), this)).danger().icon(Icon.TRASH));
                menu = new ContextMenu(e, (int) mx, (int) my, width, height);
            }
            return;
        }
        Chapter c = row.chapter;
        if (button == 0) {
            // Clicking the current chapter does nothing. Another chapter is selected and any open
            // overlay is closed.
            if (c != chapter) {
                playClick();
                selectChapter(c);
                viewQuestId = 0;
            }
        } else if (button == 1 && edit) {
            List<ContextMenu.Entry> e = new ArrayList<>();
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.edit"), () -> ClientEditor.openEditor(c, this)).icon(Icon.PENCIL));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.move_up"), () -> ClientEditor.action(NQNetwork.Actions.MOVE_UP, c.id, 0)).icon(Icon.ARROW_UP));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.move_down"), () -> ClientEditor.action(NQNetwork.Actions.MOVE_DOWN, c.id, 0)).icon(Icon.ARROW_DOWN));
            e.add(ContextMenu.Entry.separator());
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.complete_instantly"), () -> ClientEditor.action(NQNetwork.Actions.COMPLETE, c.id, 0)).color(Theme.COMPLETE));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.reset_progress"), () -> ClientEditor.action(NQNetwork.Actions.RESET, c.id, 0)).color(0xFFFFC94D));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.copy_id"), () -> minecraft.keyboardHandler.setClipboard(c.getCodeString())));
            e.add(ContextMenu.Entry.separator());
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.delete"),
                    () -> ClientEditor.delete(List.of(c), this)).danger().icon(Icon.TRASH));
            menu = new ContextMenu(e, (int) mx, (int) my, width, height);
        }
    }

    /**
     * File-wide editor entries, opened by a right click on the panel header or on an empty graph.
     */
    private void openFileMenu(double mx, double my) {
        List<ContextMenu.Entry> e = new ArrayList<>();
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.file_settings"),
                () -> ClientEditor.openEditor(file, this)).icon(Icon.GEAR));
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.reward_tables"),
                () -> minecraft.setScreen(new RewardTablesScreen(this))).icon(Icon.LIST));
        e.add(ContextMenu.Entry.separator());
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.reset_all_progress"),
                () -> ClientEditor.action(NQNetwork.Actions.RESET, 1, 0)).color(0xFFFFC94D));
        menu = new ContextMenu(e, (int) mx, (int) my, width, height);
    }

    private void graphClicked(double mx, double my, int button) {
        // With no chapter shown, the graph only offers the file menu, to editors.
        if (chapter == null) {
            if (button == 1 && edit()) openFileMenu(mx, my);
            return;
        }
        Quest q = questAt(mx, my);
        boolean edit = edit();
        // A left press only records the drag start and mode: an editor on a quest moves it (2), an
        // editor holding Shift on empty space box-selects (3), and everything else pans (1).
        // Whether it was a click is decided on release.
        if (button == 0) {
            pressX = mx;
            pressY = my;
            dragX = mx;
            dragY = my;
            moved = false;
            pressedQuest = q;
            if (q != null && edit) dragMode = 2;
            else if (q == null && edit && hasShiftDown()) dragMode = 3;
            else dragMode = 1;
        } else if (button == 1) {
            if (edit) {
                if (q != null) openQuestMenu(q, mx, my);
                else openGraphMenu(mx, my);
            } else if (q != null) {
                // Players get a pin toggle and an open entry on right-clicked quests.
                boolean pinned = team().isPinned(self(), q.id);
                List<ContextMenu.Entry> e = new ArrayList<>();
                e.add(ContextMenu.Entry.of(Component.translatable(pinned ? "notquests.gui.unpin" : "notquests.gui.pin"),
                        () -> PacketDistributor.sendToServer(new NQNetwork.PinQuest(q.id, !pinned))).icon(Icon.PIN));
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.open"), () -> openView(q)));
                menu = new ContextMenu(e, (int) mx, (int) my, width, height);
            }
        } else if (button == 2) {
            pressX = mx;
            pressY = my;
            moved = false;
            pressedQuest = null;
            dragMode = 1;
        }
    }

    // ----- context menus -----

    private List<ContextMenu.Entry> taskTypeEntries(Consumer<TaskType> action) {
        // One entry per type in TaskTypes.all() order; the chosen type goes to the callback.
        List<ContextMenu.Entry> list = new ArrayList<>();
        for (TaskType t : TaskTypes.all()) list.add(ContextMenu.Entry.of(t.displayName(), () -> action.accept(t)));
        return list;
    }

    private List<ContextMenu.Entry> rewardTypeEntries(Consumer<RewardType> action) {
        List<ContextMenu.Entry> list = new ArrayList<>();
        for (RewardType t : RewardTypes.all()) list.add(ContextMenu.Entry.of(t.displayName(), () -> action.accept(t)));
        return list;
    }

    private List<Quest> selectedQuests() {
        // Resolves the selection in selection order, skipping ids that no longer resolve to a
        // quest.
        List<Quest> list = new ArrayList<>();
        for (long id : selected) {
            Quest q = file.getQuest(id);
            if (q != null) list.add(q);
        }
        return list;
    }

    private void openQuestMenu(Quest q, double mx, double my) {
        List<ContextMenu.Entry> e = new ArrayList<>();
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.edit"), () -> ClientEditor.openEditor(q, this)).icon(Icon.PENCIL));
        e.add(ContextMenu.Entry.sub(Component.translatable("notquests.gui.add_task"),
                taskTypeEntries(t -> ClientEditor.addTask(q, t, this))).icon(Icon.PLUS));
        e.add(ContextMenu.Entry.sub(Component.translatable("notquests.gui.add_reward"),
                rewardTypeEntries(t -> ClientEditor.addReward(q, t, this))).icon(Icon.GIFT));

        // Link entries appear only when other quests are selected besides the clicked one. The two
        // add entries send the same action with the two ids in opposite order, and remove sends
        // both orders so a link in either direction is cleared.
        List<Quest> others = new ArrayList<>(selectedQuests());
        others.remove(q);
        if (!others.isEmpty()) {
            e.add(ContextMenu.Entry.separator());
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.add_deps", others.size()),
                    () -> {
                        for (Quest s : others) ClientEditor.action(NQNetwork.Actions.ADD_DEPENDENCY, q.id, s.id);
                    }).color(Theme.ACCENT));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.add_dependents", others.size()),
                    () -> {
                        for (Quest s : others) ClientEditor.action(NQNetwork.Actions.ADD_DEPENDENCY, s.id, q.id);
                    }).color(Theme.ACCENT));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.remove_links"),
                    () -> {
                        for (Quest s : others) {
                            ClientEditor.action(NQNetwork.Actions.REMOVE_DEPENDENCY, q.id, s.id);
                            ClientEditor.action(NQNetwork.Actions.REMOVE_DEPENDENCY, s.id, q.id);
                        }
                    }));
        }
        if (!q.dependencies.isEmpty()) {
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.clear_deps"),
                    () -> ClientEditor.action(NQNetwork.Actions.CLEAR_DEPENDENCIES, q.id, 0)));
        }
        e.add(ContextMenu.Entry.separator());
        List<ContextMenu.Entry> chapters = new ArrayList<>();
        // Every other chapter is offered; the submenu is left out when the file has only one
        // chapter.
        for (Chapter c : file.chapters) {
            if (c != q.chapter) chapters.add(ContextMenu.Entry.of(c.getTitle(), () -> ClientEditor.action(NQNetwork.Actions.MOVE_QUEST_TO_CHAPTER, q.id, c.id)));
        }
        if (!chapters.isEmpty()) e.add(ContextMenu.Entry.sub(Component.translatable("notquests.gui.move_to_chapter"), chapters));
        // Duplicate pastes a copy one unit right and down in the shown chapter.
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.duplicate"),
                () -> ClientEditor.pasteQuest(ClientEditor.copyQuest(q), chapter, q.x + 1, q.y + 1)));
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.copy"),
                () -> clipboard = ClientEditor.copyQuest(q)));
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.copy_id"),
                () -> minecraft.keyboardHandler.setClipboard(q.getCodeString())));
        e.add(ContextMenu.Entry.separator());
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.complete_instantly"),
                () -> ClientEditor.action(NQNetwork.Actions.COMPLETE, q.id, 0)).color(Theme.COMPLETE));
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.reset_progress"),
                () -> ClientEditor.action(NQNetwork.Actions.RESET, q.id, 0)).color(0xFFFFC94D));
        e.add(ContextMenu.Entry.separator());
        // Delete covers the whole selection when the clicked quest is part of a multi-selection,
        // otherwise only the clicked quest.
        List<Quest> targets = selected.contains(q.id) && selected.size() > 1 ? selectedQuests() : List.of(q);
        e.add(ContextMenu.Entry.of(targets.size() > 1
                        ? Component.translatable("notquests.gui.delete_n", targets.size())
                        : Component.translatable("notquests.gui.delete"),
                () -> ClientEditor.delete(targets, this)).danger().icon(Icon.TRASH));
        menu = new ContextMenu(e, (int) mx, (int) my, width, height);
    }

    private void openGraphMenu(double mx, double my) {
        // The snapped grid position of the right click is computed once, so add and paste entries
        // all place at the same spot.
        double x = snap(gridX(mx));
        double y = snap(gridY(my));
        List<ContextMenu.Entry> e = new ArrayList<>();
        e.add(ContextMenu.Entry.sub(Component.translatable("notquests.gui.add_quest"),
                taskTypeEntries(t -> ClientEditor.createQuest(chapter, x, y, t, this))).icon(Icon.PLUS));
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.add_empty_quest"),
                () -> ClientEditor.createQuest(chapter, x, y, null, this)));
        if (clipboard != null) {
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.paste"),
                    () -> ClientEditor.pasteQuest(clipboard, chapter, x, y)));
        }
        e.add(ContextMenu.Entry.separator());
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.edit_chapter"),
                () -> ClientEditor.openEditor(chapter, this)).icon(Icon.PENCIL));
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.select_all"),
                () -> {
                    for (Quest q : chapter.quests) selected.add(q.id);
                }));
        if (!selected.isEmpty()) {
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.deselect"), selected::clear));
        }
        e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.center_view"), this::centerView).icon(Icon.CENTER));
        menu = new ContextMenu(e, (int) mx, (int) my, width, height);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Drags are ignored while a menu or the overlay is open, so the camera and selection stay
        // still.
        if (file == null || menu != null || viewQuest() != null) return false;
        dragX = mx;
        dragY = my;
        if (dragMode == 1) {
            // The camera moves against the mouse in grid units. At zoom 2 (48 pixels per unit), a
            // 24 pixel drag moves it half a unit.
            if (!moved && Math.abs(mx - pressX) + Math.abs(my - pressY) > 3) moved = true;
            camX -= dx / unit();
            camY -= dy / unit();
            return true;
        }
        if (dragMode == 2 && pressedQuest != null) {
            // On the first real move, dragging an unselected quest replaces the selection with it,
            // while dragging a selected quest moves the whole selection.
            if (!moved && Math.abs(mx - pressX) + Math.abs(my - pressY) > 3) {
                moved = true;
                if (!selected.contains(pressedQuest.id)) {
                    selected.clear();
                    selected.add(pressedQuest.id);
                }
            }
            if (moved) {
                // The offset is derived from the pressed quest's snapped target, so that quest
                // lands on the grid and the others keep their relative spacing. From x 2.0, a 30
                // pixel drag at zoom 1 gives 3.25, which snaps to 3.5 at scale 0.5, so moveDX is
                // 1.5.
                double nx = snap(pressedQuest.x + (mx - pressX) / unit());
                double ny = snap(pressedQuest.y + (my - pressY) / unit());
                moveDX = nx - pressedQuest.x;
                moveDY = ny - pressedQuest.y;
            }
            return true;
        }
        if (dragMode == 3) {
            // The box itself is drawn from pressX/pressY and dragX/dragY.
            moved = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (file == null) return false;
        // The drag state is copied and cleared first, so the branches below act on the finished
        // gesture; the offsets are reset at the end.
        int mode = dragMode;
        Quest pressed = pressedQuest;
        boolean wasMoved = moved;
        dragMode = 0;
        pressedQuest = null;

        if (mode == 2 && pressed != null) {
            if (wasMoved) {
                // A finished move writes the offset into each selected quest and sends the new
                // positions, but only when the offset is not zero.
                List<Quest> list = selectedQuests();
                long[] ids = new long[list.size()];
                double[] xs = new double[list.size()];
                double[] ys = new double[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Quest q = list.get(i);
                    ids[i] = q.id;
                    xs[i] = q.x + moveDX;
                    ys[i] = q.y + moveDY;
                    // Apply the move locally right away.
                    q.x = xs[i];
                    q.y = ys[i];
                }
                if (moveDX != 0 || moveDY != 0) ClientEditor.moveQuests(ids, xs, ys);
            } else if (hasControlDown()) {
                if (!selected.remove(pressed.id)) selected.add(pressed.id);
            } else {
                selected.clear();
                selected.add(pressed.id);
                openView(pressed);
            }
        } else if (mode == 1 && !wasMoved && button == 0) {
            if (pressed != null) openView(pressed);
            else if (edit() && !hasControlDown()) selected.clear();
        } else if (mode == 3) {
            // Adds, without clearing the selection, each visible quest whose stored centre lies
            // inside the dragged box.
            double x1 = Math.min(pressX, mx);
            double y1 = Math.min(pressY, my);
            double x2 = Math.max(pressX, mx);
            double y2 = Math.max(pressY, my);
            for (Quest q : visibleQuests()) {
                float cx = sx(q.x);
                float cy = sy(q.y);
                if (cx >= x1 && cx <= x2 && cy >= y1 && cy <= y2) selected.add(q.id);
            }
        }
        moveDX = 0;
        moveDY = 0;
        moved = false;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // An open menu swallows scrolling. With the overlay open, only scrolling over it moves the
        // description, by 10 pixels per notch.
        if (file == null || menu != null) return true;
        Quest vq = viewQuest();
        if (vq != null) {
            if (view.isOver(mx, my)) {
                view.descScroll = Mth.clamp(view.descScroll - scrollY * 10, 0, view.descMaxScroll);
            }
            return true;
        }
        // Over the panel each notch scrolls one row; over the toolbar scrolling does nothing.
        if (mx < panelW) {
            chapterScroll -= scrollY * CHAPTER_ROW;
            clampChapterScroll();
            return true;
        }
        if (my < TOOLBAR_H) return true;
        // Zoom is anchored at the cursor: the grid point under it is recorded, zoom changes by
        // 1.15 per notch within 0.25 to 4, and the camera is solved so the same point stays under
        // the cursor.
        double gxm = gridX(mx);
        double gym = gridY(my);
        zoom = Mth.clamp(zoom * Math.pow(1.15, scrollY), 0.25, 4.0);
        camX = gxm - (mx - gx() - gw() / 2.0) / unit();
        camY = gym - (my - gy() - gh() / 2.0) / unit();
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the innermost layer first: the menu, then the overlay, then the screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (menu != null) menu = null;
            else if (viewQuestId != 0) viewQuestId = 0;
            else onClose();
            return true;
        }
        // The book's open key also closes it, except while a menu is open.
        if (NotQuestsClient.OPEN_KEY.matches(keyCode, scanCode) && menu == null) {
            onClose();
            return true;
        }
        if (file == null) return false;
        // Arrow keys pan 40 screen pixels, converted to grid units, and then fall through to the
        // shortcuts below.
        double pan = 40.0 / unit();
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT -> camX -= pan;
            case GLFW.GLFW_KEY_RIGHT -> camX += pan;
            case GLFW.GLFW_KEY_UP -> camY -= pan;
            case GLFW.GLFW_KEY_DOWN -> camY += pan;
            default -> {
            }
        }
        // Editor shortcuts need a shown chapter and no open menu or overlay.
        if (edit() && chapter != null && menu == null && viewQuestId == 0) {
            if (keyCode == GLFW.GLFW_KEY_DELETE && !selected.isEmpty()) {
                ClientEditor.delete(selectedQuests(), this);
                return true;
            }
            if (hasControlDown()) {
                if (keyCode == GLFW.GLFW_KEY_A) {
                    for (Quest q : chapter.quests) selected.add(q.id);
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_C && !selected.isEmpty()) {
                    // Only the earliest selected quest is copied.
                    Quest q = file.getQuest(selected.firstLong());
                    if (q != null) clipboard = ClientEditor.copyQuest(q);
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_V && clipboard != null) {
                    // Converts the raw window cursor position to GUI coordinates by the ratio of
                    // GUI size to window size; with a 1920 pixel window and GUI width 480 the
                    // factor is 0.25. The paste then snaps to the grid there.
                    double mx = minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth();
                    double my = minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight();
                    ClientEditor.pasteQuest(clipboard, chapter, snap(gridX(mx)), snap(gridY(my)));
                    return true;
                }
                // Ctrl+D pastes a copy of each selected quest one unit right and down.
                if (keyCode == GLFW.GLFW_KEY_D && !selected.isEmpty()) {
                    for (Quest q : selectedQuests()) {
                        ClientEditor.pasteQuest(ClientEditor.copyQuest(q), chapter, q.x + 1, q.y + 1);
                    }
                    return true;
                }
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Screen position of a quest for tests; switches to the quest's chapter first.
     */
    public float[] testScreenPos(Quest q) {
        // Uses the stored q.x and q.y, not qx/qy, so a drag in progress does not shift the result.
        // Selecting the chapter can also change the camera.
        if (q.chapter != chapter) selectChapter(q.chapter);
        return new float[]{sx(q.x), sy(q.y)};
    }

    /**
     * Center of the quest view slot showing the object, or null when it is not shown there.
     * For tests only.
     */
    @Nullable
    public double[] testSlot(QuestObjectBase o) {
        // Reads the slots from the last rendered overlay frame; adding 9 gives the centre of an 18
        // pixel slot.
        for (ViewPanel.Slot s : view.slots) {
            if (s.object() == o) return new double[]{s.x() + 9.0, s.y() + 9.0};
        }
        return null;
    }

    /**
     * "View Quest" overlay: title, description and task/reward grids with the full tooltip
     * (including progress) on hover.
     */
    private class ViewPanel {
        /**
         * Layout computed in render and reused by isOver and mouseClicked, so clicks are tested
         * against the last drawn frame.
         */
        private int x, y, w, h;
        /**
         * descScroll is in pixels; descMaxScroll is the part of the description that does not fit.
         */
        double descScroll, descMaxScroll;
        private final List<Slot> slots = new ArrayList<>();
        private final List<ToolButton> buttons = new ArrayList<>();

        /**
         * object is null for the editor-only "add" placeholder; isTask chooses the task or reward
         * column.
         */
        private record Slot(@Nullable QuestObjectBase object, boolean isTask, int x, int y) {
            /**
             * Same 18 pixel hit square as the toolbar buttons.
             */
            boolean isOver(double mx, double my) {
                return mx >= x && my >= y && mx < x + 18 && my < y + 18;
            }
        }

        boolean isOver(double mx, double my) {
            return mx >= x && my >= y && mx < x + w && my < y + h;
        }

        private List<FormattedCharSequence> descriptionLines(Quest q, int width) {
            // Empty description strings become blank lines; other strings are parsed and wrapped
            // to the width.
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (String s : q.description) {
                if (s.isEmpty()) lines.add(FormattedCharSequence.EMPTY);
                else lines.addAll(GuiUtil.wrap(TextUtil.parse(s), width));
            }
            return lines;
        }

        void render(GuiGraphics g, Quest q, int mx, int my) {
            TeamData d = team();
            boolean edit = edit();
            // Same hiding rule as the graph: players see no icon, title, subtitle or description
            // for a quest whose tasks cannot start while details are hidden.
            boolean hide = (q.hideDetailsUntilStartable || !file.showLockedQuestDetails) && !d.canStartTasks(q) && !edit;
            w = Math.min(gw() - 24, 340);
            int half = (w - 18) / 2; // tasks and rewards grids side by side
            // Slots sit on a 20 pixel pitch, so a 161 pixel column (w 340) holds 8 per row.
            int perRow = Math.max(1, (half + 2) / 20);
            int taskCount = q.tasks.size() + (edit ? 1 : 0);
            int rewardCount = 0;
            for (Reward r : q.rewards) if (edit || !r.isInvisible()) rewardCount++;
            if (edit) rewardCount++;
            // The grid height follows the taller column and is at least one row. With 4 task slots
            // and 10 reward slots at 8 per row, that is 2 rows, so sectionsH = 12 + 42 + 4 = 58.
            int slotRows = Math.max(1, Math.max((taskCount + perRow - 1) / perRow, (rewardCount + perRow - 1) / perRow));
            int headerH = q.subtitle.isEmpty() ? 24 : 32;
            int sectionsH = 12 + slotRows * 21 + 4;
            List<FormattedCharSequence> desc = hide ? List.of() : descriptionLines(q, w - 20);
            List<Component> footer = footerLines(q, d);
            int footerH = footer.isEmpty() ? 0 : footer.size() * 10 + 6;
            int maxH = gh() - 16;
            int descFull = desc.isEmpty() ? 0 : desc.size() * 10 + 8;
            int fixed = headerH + sectionsH + footerH + 6;
            // The description gets whatever height is left under gh() - 16 after the fixed parts,
            // possibly none; the remainder scrolls.
            int descH = Math.min(descFull, Math.max(0, maxH - fixed));
            h = fixed + descH;
            x = gx() + (gw() - w) / 2;
            // Centred vertically in the graph area but at least 8 pixels below its top.
            y = gy() + Math.max(8, (gh() - h) / 2);
            descMaxScroll = Math.max(0, descFull - descH);
            // Re-clamped because the description or the panel size may have shrunk since the last
            // frame.
            descScroll = Mth.clamp(descScroll, 0, descMaxScroll);

            g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0x70000000);
            GuiUtil.frame(g, x, y, w, h, 0xFA15161C, d.isCompleted(q) ? Theme.COMPLETE : Theme.BORDER_LIGHT);

            if (!hide) IconRenderer.render(g, q, x + 6, y + 4, 16);
            buttons.clear();
            // Header buttons are laid out right to left (close, pin, edit), and the title is
            // trimmed to end before the leftmost one.
            int bx = x + w - 20;
            buttons.add(new ToolButton(Icon.CROSS, Theme.TEXT_DIM, Component.translatable("notquests.gui.close"), () -> viewQuestId = 0, bx, y + 3, true));
            bx -= 18;
            boolean pinned = d.isPinned(self(), q.id);
            buttons.add(new ToolButton(Icon.PIN, pinned ? Theme.ACCENT : Theme.TEXT_DARK,
                    Component.translatable(pinned ? "notquests.gui.unpin" : "notquests.gui.pin"),
                    () -> PacketDistributor.sendToServer(new NQNetwork.PinQuest(q.id, !pinned)), bx, y + 3, true));
            bx -= 18;
            if (edit) {
                buttons.add(new ToolButton(Icon.PENCIL, Theme.EDIT, Component.translatable("notquests.gui.edit"),
                        () -> ClientEditor.openEditor(q, QuestScreen.this), bx, y + 3, true));
                bx -= 18;
            }
            int titleMax = bx - (x + 27);
            Component title = hide ? Component.literal("???") : q.getTitle();
            g.drawString(font, GuiUtil.trim(title, titleMax), x + 27, y + 8, d.isCompleted(q) ? Theme.COMPLETE : Theme.TEXT, false);
            if (!q.subtitle.isEmpty() && !hide) {
                g.drawString(font, GuiUtil.trim(TextUtil.parse(q.subtitle), w - 34), x + 27, y + 19, Theme.TEXT_DIM, false);
            }
            for (ToolButton b : buttons) {
                boolean hover = b.isOver(mx, my);
                if (hover) {
                    g.fill(b.x, b.y, b.x + 16, b.y + 16, Theme.PANEL_HOVER);
                    tooltip = List.of(b.tooltip);
                }
                GuiUtil.icon(g, b.icon, b.x + 2, b.y + 2, 12, b.color);
            }

            int sy = y + headerH;
            g.fill(x + 4, sy - 2, x + w - 4, sy - 1, Theme.BORDER);
            int leftX = x + 8;
            int rightX = x + 10 + half;
            g.drawString(font, Component.translatable("notquests.gui.tasks"), leftX, sy + 2, Theme.TEXT_DIM, false);
            g.drawString(font, Component.translatable("notquests.gui.rewards"), rightX, sy + 2, Theme.TEXT_DIM, false);
            // Vertical divider between the task and reward columns.
            g.fill(x + 9 + half, sy + 2, x + 10 + half, sy + sectionsH - 4, Theme.BORDER);

            slots.clear();
            int i = 0;
            for (Task t : q.tasks) {
                // Slot i sits in column i % perRow at a 20 pixel pitch and row i / perRow at a 21
                // pixel pitch. The editor placeholder takes the next index after the last task.
                slots.add(new Slot(t, true, leftX + (i % perRow) * 20, sy + 13 + (i / perRow) * 21));
                i++;
            }
            if (edit) slots.add(new Slot(null, true, leftX + (i % perRow) * 20, sy + 13 + (i / perRow) * 21));
            i = 0;
            for (Reward r : q.rewards) {
                // Invisible rewards are skipped for players without advancing i, so the grid has
                // no gaps.
                if (!edit && r.isInvisible()) continue;
                slots.add(new Slot(r, false, rightX + (i % perRow) * 20, sy + 13 + (i / perRow) * 21));
                i++;
            }
            if (edit) slots.add(new Slot(null, false, rightX + (i % perRow) * 20, sy + 13 + (i / perRow) * 21));

            for (Slot s : slots) renderSlot(g, q, d, s, mx, my, edit, hide);

            int dy = sy + sectionsH;
            if (descH > 0) {
                g.fill(x + 4, dy - 2, x + w - 4, dy - 1, Theme.BORDER);
                g.enableScissor(x + 2, dy + 2, x + w - 2, dy + descH - 2);
                // Lines are drawn only when inside the band, with the scissor trimming partial
                // ones.
                int ly = (int) (dy + 5 - descScroll);
                for (FormattedCharSequence line : desc) {
                    if (ly > dy - 10 && ly < dy + descH) {
                        g.drawString(font, line, x + 10, ly, Theme.TEXT, false);
                    }
                    ly += 10;
                }
                g.disableScissor();
                if (descMaxScroll > 0) {
                    // Bar height is descH squared over descFull, at least 8 pixels. With descFull
                    // 200 and descH 100 it is 50, and at scroll 50 of 100 it sits 25 pixels down.
                    int barH = Math.max(8, (int) ((double) (descH * descH) / descFull));
                    int barY = (int) (dy + (descH - barH) * (descScroll / descMaxScroll));
                    g.fill(x + w - 4, barY, x + w - 2, barY + barH, Theme.BORDER_LIGHT);
                }
            }

            int fy = dy + descH + 2;
            if (!footer.isEmpty()) {
                g.fill(x + 4, fy - 2, x + w - 4, fy - 1, Theme.BORDER);
                int ly = fy + 3;
                for (Component c : footer) {
                    g.drawString(font, GuiUtil.trim(c, w - 16), x + 8, ly, Theme.TEXT_DIM, false);
                    ly += 10;
                }
            }
        }

        private List<Component> footerLines(Quest q, TeamData d) {
            List<Component> list = new ArrayList<>();
            // While dependencies are incomplete, up to four of them are listed with done marks,
            // adding the chapter name for quests from other chapters. Ids that do not resolve are
            // skipped without counting toward the four. Otherwise, a completed quest with
            // unclaimed rewards gets a claim hint.
            if (!d.areDependenciesComplete(q) && !q.dependencies.isEmpty()) {
                list.add(Component.translatable(q.dependencyRequirement.one
                        ? "notquests.gui.requires_one" : "notquests.gui.requires")
                        .withStyle(ChatFormatting.RED));
                int shown = 0;
                for (int i = 0; i < q.dependencies.size() && shown < 4; i++) {
                    QuestObjectBase dep = file.get(q.dependencies.getLong(i));
                    if (dep == null) continue;
                    boolean done = d.isCompleted(dep);
                    MutableComponent line = Component.literal(done ? " ✔ " : " ✖ ")
                            .withStyle(done ? ChatFormatting.GREEN : ChatFormatting.RED)
                            .append(dep.getTitle().copy().withStyle(ChatFormatting.GRAY));
                    if (dep instanceof Quest dq && dq.chapter != q.chapter) {
                        line.append(Component.literal(" (").append(dq.chapter.getTitle()).append(")")
                                .withStyle(ChatFormatting.DARK_GRAY));
                    }
                    list.add(line);
                    shown++;
                }
            } else if (d.isCompleted(q) && d.hasUnclaimedRewards(self(), q)) {
                list.add(Component.translatable("notquests.gui.click_reward_to_claim").withStyle(ChatFormatting.GOLD));
            }
            return list;
        }

        private void renderSlot(GuiGraphics g, Quest q, TeamData d, Slot s, int mx, int my, boolean edit, boolean hide) {
            boolean hover = s.isOver(mx, my);
            // Placeholder slots show only a plus and an add tooltip.
            if (s.object == null) {
                GuiUtil.frame(g, s.x, s.y, 18, 18, hover ? Theme.PANEL_HOVER : Theme.PANEL, Theme.BORDER);
                GuiUtil.icon(g, Icon.PLUS, s.x + 4, s.y + 4, 10, Theme.COMPLETE);
                if (hover) tooltip = List.of(Component.translatable(s.isTask ? "notquests.gui.add_task" : "notquests.gui.add_reward"));
                return;
            }
            int border = Theme.BORDER;
            boolean complete = false;
            boolean claimed = false;
            List<Component> tip = new ArrayList<>();
            // Task border: completed is green, and a submittable unfinished task on a startable
            // quest pulses. Reward border: claimed is green, and claimable after completion
            // pulses.
            if (s.object instanceof Task t) {
                complete = d.isComplete(t);
                boolean canSubmit = t.isSubmittable() && !complete && d.canStartTasks(q);
                if (complete) border = Theme.COMPLETE;
                else if (canSubmit) border = GuiUtil.lerp(Theme.CLAIM, Theme.BORDER, GuiUtil.pulse(1400));
                tip.add(hide ? Component.literal("???") : t.getTitle());
                long progress = d.getProgress(t);
                if (complete) tip.add(Component.translatable("notquests.gui.completed").withStyle(ChatFormatting.GREEN));
                else if (t.showProgressNumbers()) {
                    tip.add(Component.translatable("notquests.gui.progress", t.formatProgress(progress), t.formatProgress(t.getMaxProgress()))
                            .withStyle(ChatFormatting.AQUA));
                }
                if (t.optional) tip.add(Component.translatable("notquests.gui.optional_task").withStyle(ChatFormatting.DARK_GRAY));
                if (!hide) t.addTooltip(tip, d, edit);
                if (!d.canStartTasks(q) && !complete) tip.add(Component.translatable("notquests.gui.quest_locked").withStyle(ChatFormatting.RED));
            } else if (s.object instanceof Reward r) {
                claimed = d.isRewardClaimed(self(), r);
                boolean canClaim = d.isCompleted(q) && !claimed;
                if (claimed) border = Theme.COMPLETE;
                else if (canClaim) border = GuiUtil.lerp(Theme.CLAIM, 0xFFFFFFFF, GuiUtil.pulse(1200) * 0.6F);
                tip.add(r.getTitle());
                if (claimed) tip.add(Component.translatable("notquests.gui.claimed").withStyle(ChatFormatting.GREEN));
                else if (canClaim) {
                    tip.add(Component.translatable(r instanceof ChoiceReward ? "notquests.gui.click_to_choose" : "notquests.gui.click_to_claim")
                            .withStyle(ChatFormatting.GOLD));
                } else tip.add(Component.translatable("notquests.gui.complete_to_claim").withStyle(ChatFormatting.DARK_GRAY));
                r.addTooltip(tip, edit);
                if (edit && r.isInvisible()) tip.add(Component.translatable("notquests.gui.invisible_reward").withStyle(ChatFormatting.DARK_GRAY));
            }
            if (edit) tip.add(Component.translatable("notquests.gui.right_click_edit").withStyle(ChatFormatting.DARK_GRAY));

            GuiUtil.frame(g, s.x, s.y, 18, 18, hover ? Theme.PANEL_HOVER : Theme.PANEL_LIGHT, border);
            // On hidden quests only task icons are omitted; reward icons still show.
            if (!hide || !(s.object instanceof Task)) IconRenderer.render(g, s.object, s.x + 1, s.y + 1, 16);
            g.pose().pushPose();
            g.pose().translate(0, 0, 220);
            // The corner number is the task's maximum progress. The bar shows progress over max,
            // divided by at least 1 and capped at full; 3 of 8 fills 6 of 16 pixels.
            if (s.object instanceof Task t && t.showProgressNumbers() && !hide) {
                String count = TextUtil.formatLong(t.getMaxProgress());
                g.drawString(font, count, s.x + 18 - font.width(count), s.y + 10, 0xFFFFFFFF, true);
                if (!complete) {
                    float pct = Math.min(1, (float) d.getProgress(t) / Math.max(1, t.getMaxProgress()));
                    g.fill(s.x + 1, s.y + 16, s.x + 17, s.y + 17, 0xFF000000);
                    g.fill(s.x + 1, s.y + 16, s.x + 1 + (int) (16 * pct), s.y + 17, Theme.PROGRESS);
                }
            } else if (s.object instanceof ItemReward ir && ir.displayCount() > 1) {
                String count = TextUtil.formatLong(ir.displayCount());
                g.drawString(font, count, s.x + 18 - font.width(count), s.y + 10, 0xFFFFFFFF, true);
            }
            // Completed tasks and claimed rewards are shaded and marked with a check.
            if (complete || claimed) {
                g.fill(s.x + 1, s.y + 1, s.x + 17, s.y + 17, 0x55000000);
                GuiUtil.icon(g, Icon.CHECK, s.x + 9, s.y + 1, 8, Theme.COMPLETE);
            }
            g.pose().popPose();
            if (hover) tooltip = tip;
        }

        void mouseClicked(Quest q, double mx, double my, int button) {
            // Header buttons take left clicks first; after that, at most one slot handles the
            // click.
            for (ToolButton b : buttons) {
                if (b.isOver(mx, my) && button == 0) {
                    playClick();
                    b.action.run();
                    return;
                }
            }
            TeamData d = team();
            boolean edit = edit();
            for (Slot s : slots) {
                if (!s.isOver(mx, my)) continue;
                // Any button on a placeholder opens the type menu; placeholders exist only in edit
                // mode.
                if (s.object == null) {
                    if (edit) menu = new ContextMenu(s.isTask
                            ? taskTypeEntries(t -> ClientEditor.addTask(q, t, QuestScreen.this))
                            : rewardTypeEntries(t -> ClientEditor.addReward(q, t, QuestScreen.this)), (int) mx, (int) my, width, height);
                    return;
                }
                if (button == 1 && edit) {
                    openSlotMenu(q, s.object, mx, my);
                    return;
                }
                if (button != 0) return;
                // A left click submits a submittable task, or claims a reward once the quest is
                // complete (choice rewards open a picker screen). When neither applies, editors
                // get the object's editor instead.
                if (s.object instanceof Task t) {
                    if (t.isSubmittable() && !d.isComplete(t) && d.canStartTasks(q)) {
                        playClick();
                        PacketDistributor.sendToServer(new NQNetwork.SubmitTask(t.id));
                    } else if (edit) ClientEditor.openEditor(t, QuestScreen.this);
                } else if (s.object instanceof Reward r) {
                    if (d.isCompleted(q) && !d.isRewardClaimed(self(), r)) {
                        playClick();
                        if (r instanceof ChoiceReward cr) {
                            minecraft.setScreen(new ChoiceScreen(QuestScreen.this, cr));
                        } else {
                            PacketDistributor.sendToServer(new NQNetwork.ClaimReward(r.id, -1));
                        }
                    } else if (edit) ClientEditor.openEditor(r, QuestScreen.this);
                }
                return;
            }
        }

        private void openSlotMenu(Quest q, QuestObjectBase o, double mx, double my) {
            // Move left and right reuse the MOVE_UP and MOVE_DOWN actions; complete and reset are
            // offered only for tasks.
            List<ContextMenu.Entry> e = new ArrayList<>();
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.edit"), () -> ClientEditor.openEditor(o, QuestScreen.this)).icon(Icon.PENCIL));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.move_left"), () -> ClientEditor.action(NQNetwork.Actions.MOVE_UP, o.id, 0)).icon(Icon.ARROW_UP));
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.move_right"), () -> ClientEditor.action(NQNetwork.Actions.MOVE_DOWN, o.id, 0)).icon(Icon.ARROW_DOWN));
            if (o instanceof Task) {
                e.add(ContextMenu.Entry.separator());
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.complete_instantly"), () -> ClientEditor.action(NQNetwork.Actions.COMPLETE, o.id, 0)).color(Theme.COMPLETE));
                e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.reset_progress"), () -> ClientEditor.action(NQNetwork.Actions.RESET, o.id, 0)).color(0xFFFFC94D));
            }
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.copy_id"), () -> minecraft.keyboardHandler.setClipboard(o.getCodeString())));
            e.add(ContextMenu.Entry.separator());
            e.add(ContextMenu.Entry.of(Component.translatable("notquests.gui.delete"),
                    () -> ClientEditor.delete(List.of(o), QuestScreen.this)).danger().icon(Icon.TRASH));
            menu = new ContextMenu(e, (int) mx, (int) my, width, height);
        }
    }
}
