package cz.gartadex.notquests.client.gui;

import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.task.CheckmarkTask;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Renders a quest object's display icon: the check-mark sprite for checkmark tasks
 * (and quests whose first task is one) without a custom icon, otherwise the object's icon item.
 */
public final class IconRenderer {

    private IconRenderer() {}

    /** Renders an object's display icon at (x, y) with the given pixel size. */
    public static void render(GuiGraphics g, QuestObjectBase o, float x, float y, float size) {
        // A null object draws nothing.
        if (o == null) return;
        if (!o.hasCustomIcon()) {
            if (o instanceof CheckmarkTask) {
                GuiUtil.icon(g, Icon.CHECK, x, y, size, 0xFFE9E9EC);
                return;
            }
            // A quest shows a check mark only when its first task is a checkmark task without its
            // own icon and the quest also has no custom icon.
            if (o instanceof Quest q && !q.tasks.isEmpty()
                && !q.tasks.get(0).hasCustomIcon()
                && q.tasks.get(0) instanceof CheckmarkTask) {
                GuiUtil.icon(g, Icon.CHECK, x, y, size, 0xFFE9E9EC);
                return;
            }
        }
        // Fallback for all other cases: the object's icon item, skipped when the stack is empty.
        GuiUtil.item(g, o.getIcon(), x, y, size);
    }
}
