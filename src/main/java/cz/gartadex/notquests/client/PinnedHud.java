/*
 * Draws a HUD box listing up to six of the player's pinned quests, each followed by indented
 * status or task rows. render returns early when the GUI is hidden, the debug screen is open, the
 * config toggle is off, no quest file is loaded or nothing is pinned. It first builds a list of
 * Line records from ClientQuestData's file and team data. It then measures those rows to size a
 * translucent box, places the box by the configured position and scale, and draws a pin icon
 * beside each quest title. Everything is read again on each call, so nothing carries over between
 * frames.
 */
package cz.gartadex.notquests.client;

import cz.gartadex.notquests.client.gui.GuiUtil;
import cz.gartadex.notquests.client.gui.Icon;
import cz.gartadex.notquests.client.gui.Theme;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.task.Task;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Overlay with the quests pinned by the player. Hidden when there is nothing
 * pinned; the position and scale come from the client config.
 */
public final class PinnedHud {

    private PinnedHud() {}

    /**
     * One drawn row. quest is set only on title rows, and that is what gives them a pin icon.
     * indent 1 marks a status or task row under a title.
     */
    private record Line(Component text, Quest quest, int indent) {}

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null || mc.getDebugOverlay().showDebugScreen()) return;
        if (!ClientConfig.SHOW_PINNED.get()) return;
        QuestFile file = ClientQuestData.file;
        if (file == null) return;
        TeamData d = ClientQuestData.team;
        LongArrayList pinned = d.getPinned(ClientQuestData.self());
        if (pinned.isEmpty()) return;

        Font font = mc.font;
        List<Line> lines = new ArrayList<>();
        int shown = 0;
        // shown counts only ids that resolve to a quest, so stale pinned ids do not use up any of
        // the six slots.
        for (int i = 0; i < pinned.size() && shown < 6; i++) {
            Quest q = file.getQuest(pinned.getLong(i));
            if (q == null) continue;
            shown++;
            boolean done = d.isCompleted(q);
            lines.add(new Line(q.getTitle().copy().withStyle(done ? ChatFormatting.GREEN : ChatFormatting.WHITE), q, 0));
            // A completed quest gets a single status row: rewards ready if the player still has
            // unclaimed rewards, otherwise a completed row.
            if (done) {
                if (d.hasUnclaimedRewards(ClientQuestData.self(), q))
                    lines.add(new Line(Component.translatable("notquests.hud.rewards_ready")
                            .withStyle(ChatFormatting.GOLD), null, 1));
                else lines.add(new Line(Component.translatable("notquests.gui.completed")
                        .withStyle(ChatFormatting.DARK_GREEN), null, 1));
            } else if (!d.canStartTasks(q)) {
                lines.add(new Line(Component.translatable("notquests.gui.locked").withStyle(ChatFormatting.RED), null, 1));
            } else {
                int tasks = 0;
                for (Task t : q.tasks) {
                    if (d.isComplete(t)) continue;
                    // The post-increment lets the first four incomplete tasks through. The fifth
                    // one found is replaced by "..." and the loop stops, so seven open tasks give
                    // four rows plus "...".
                    if (tasks++ >= 4) {
                        lines.add(new Line(Component.literal("...").withStyle(ChatFormatting.GRAY), null, 1));
                        break;
                    }
                    // With progress numbers, the row reads like "3/10 " in aqua followed by the
                    // progress title. Otherwise only the task title is shown.
                    Component text = t.showProgressNumbers()
                            ? Component.literal(t.formatProgress(d.getProgress(t)) + "/"
                                            + t.formatProgress(t.getMaxProgress()) + " ")
                                    .withStyle(ChatFormatting.AQUA)
                                    .append(t.getProgressTitle().copy().withStyle(ChatFormatting.GRAY))
                            : t.getTitle().copy().withStyle(ChatFormatting.GRAY);
                    lines.add(new Line(text, null, 1));
                }
            }
        }
        // The list can still be empty when every pinned id failed to resolve.
        if (lines.isEmpty()) return;

        int w = 0;
        // Title rows reserve 14 extra pixels for the pin icon and sub-rows reserve 10. The widest
        // row sets the box width, capped at 220.
        for (Line l : lines) w = Math.max(w, font.width(l.text) + (l.indent > 0 ? 10 : 14));
        w = Math.min(w, 220);
        // Each row is 10 pixels tall, plus 6 pixels of padding, so three rows give 36.
        int h = lines.size() * 10 + 6;

        float scale = ClientConfig.PINNED_SCALE.get().floatValue();
        // The screen size is divided by the scale because positions are laid out in the scaled
        // space pushed below. A 480-wide GUI at scale 1.5 gives sw = 320.
        int sw = (int) (g.guiWidth() / scale), sh = (int) (g.guiHeight() / scale);
        int x, y;
        switch (ClientConfig.PINNED_POSITION.get()) {
            // The box spans w + 8, so x = sw - w - 12 leaves the same 4-pixel margin on the right
            // as on the left.
            case TOP_RIGHT -> { x = sw - w - 12; y = 4; }
            case MIDDLE_LEFT -> { x = 4; y = (sh - h) / 2; }
            case MIDDLE_RIGHT -> { x = sw - w - 12; y = (sh - h) / 2; }
            default -> { x = 4; y = 4; }
        }
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1f);
        // Translucent black background, then a 1-pixel accent strip down the left edge.
        g.fill(x, y, x + w + 8, y + h, 0x90000000);
        g.fill(x, y, x + 1, y + h, Theme.ACCENT);
        int ly = y + 4;
        for (Line l : lines) {
            int lx = x + 5;
            // Title text starts 16 pixels in, after the icon. Sub-row text starts 14 pixels in.
            if (l.quest != null) { GuiUtil.icon(g, Icon.PIN, lx, ly, 8, Theme.ACCENT); lx += 11; } else lx += 9;
            // The trim width makes every row end at x + w + 4, which is 4 pixels inside the box's
            // right edge.
            g.drawString(font, GuiUtil.trim(l.text, w - (lx - x) + 4), lx, ly, 0xFFFFFFFF, true);
            ly += 10;
        }
        // Must pair with the push above, or the scale would leak into later HUD drawing.
        g.pose().popPose();
    }
}
