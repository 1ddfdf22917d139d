/*
 * Checks that a random reward's tooltip lists each table entry with its chance, which is that
 * entry's weight divided by all weights including the empty weight.
 */
package cz.gartadex.notquests.rewards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.quest.reward.Reward;

import org.junit.jupiter.api.Test;

/** Reward tables. */
class RewardTableTest extends RewardGameTest {
    @Test
    void tooltipShowsEachEntrysChance() throws Exception {
        // weights 1, 4, 5 and 10 with an empty weight of 20
        manager().file.rewardTables.get(0).emptyWeight = 20;
        save();
        Reward random = quest("Iron Age").rewards.get(0);
        var screen = view(random.quest);
        double[] p = slot(screen, random);

        String tooltip = draw(screen, p[0], p[1]).strings().toString();
        // The total weight is 1+4+5+10+20 = 40, so the entries get 1/40 = 2.5%, 4/40 = 10%, 5/40 =
        // 12.5% (drawn as 13%) and 10/40 = 25%.
        assertTrue(tooltip.contains("Random from Starter Loot, Complete the quest to claim, - Diamond (2.5%), "
                + "- 3x Emerald (10%), - 8x Iron Ingot (13%), - 16x Bread (25%)]"), tooltip);
    }
}
