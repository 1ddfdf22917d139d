/*
 * Checks how each auto-claim mode pays item rewards when a quest completes, and how the file-wide
 * default pays quests completed earlier once the server restarts. New rewards go through the
 * shared add helper, which saves and resends the file before the quest is completed, so the server
 * and the client both know them.
 */
package cz.gartadex.notquests.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.RewardAutoClaim;
import cz.gartadex.notquests.quest.reward.ItemReward;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Auto-claim on completion and at login. */
class AutoClaimTest extends RewardGameTest {
    /**
     * Makes a one-item reward with its own auto-claim mode and registers it, so one quest can
     * carry several modes side by side.
     */
    private ItemReward item(Quest q, Item item, RewardAutoClaim mode) throws Exception {
        ItemReward r = new ItemReward(q);
        r.item = new ItemStack(item);
        r.autoClaim = mode;
        return add(r);
    }

    @Test
    void modesOnCompletion() throws Exception {
        Quest timber = quest("Timber!");
        item(timber, Items.DIAMOND, RewardAutoClaim.ENABLED);
        item(timber, Items.EMERALD, RewardAutoClaim.NO_TOAST);
        var invisible = item(timber, Items.ENDER_PEARL, RewardAutoClaim.INVISIBLE);
        var disabled = item(timber, Items.BREAD, RewardAutoClaim.DISABLED);

        complete(timber);
        // Enabled, no-toast and invisible rewards pay at once; the disabled bread and the quest's
        // own apple reward, left on the file default, do not.
        assertEquals(List.of(1, 1, 1, 0, 0), List.of(count(dev, Items.DIAMOND), count(dev, Items.EMERALD),
                count(dev, Items.ENDER_PEARL), count(dev, Items.BREAD), count(dev, Items.APPLE)));
        // Of the three paid rewards, only the enabled one shows a toast.
        assertEquals(List.of("Reward received | Diamond"), toasts("Reward received"));

        // the invisible reward is not in the quest view; the disabled one waits for its click
        assertNull(slot(view(timber), invisible));
        click(disabled);
        assertEquals(1, count(dev, Items.BREAD));
    }

    @Test
    void atLoginWithTheFileDefault() throws Exception {
        complete(quest("Stone Age"));
        complete(quest("Into the Nether"));
        assertEquals(0, count(dev, Items.TORCH));
        // The default is changed after both completions, so only the login claim at restart can
        // pay the torches.
        manager().file.defaultAutoClaim = RewardAutoClaim.ENABLED;
        save();

        restart();
        assertEquals(16, count(dev, Items.TORCH));
        assertEquals(List.of("Reward received | 16x Torch"), toasts("Reward received"));
        // The login claim skips this quest's first reward, which opens a choice screen when
        // clicked.
        assertFalse(claimed(quest("Into the Nether").rewards.get(0)));
    }
}
