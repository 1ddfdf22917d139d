package cz.gartadex.notquests.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.RewardTablesScreen;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.TableReward;
import cz.gartadex.notquests.util.IdUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;

import org.junit.jupiter.api.Test;

/** J26: reward tables. */
class RewardTableTest extends RewardGameTest {
    @Test
    void tooltipShowsEachEntrysChance() throws Exception {
        // weights 1, 4, 5 and 10 with an empty weight of 20
        manager().file.rewardTables.get(0).emptyWeight = 20;
        save();
        Reward random = quest("Iron Age").rewards.get(0);
        var screen = view(random.quest);
        double[] p = slot(screen, random);

        String tooltip = draw(screen, p[0], p[1]).text.toString();
        assertTrue(tooltip.contains("Random from Starter Loot, Complete the quest to claim, - Diamond (2.5%), "
                + "- 3x Emerald (10%), - 8x Iron Ingot (13%), - 16x Bread (25%)]"), tooltip);
    }

    @Test
    void deletingATableClearsTheRewardsOnIt() throws Exception {
        Path quests = dir.resolve("config/notquests/quests");
        long table = manager().file.rewardTables.get(0).id;
        run("/notquests editing_mode true");
        run("/notquests open_book");
        clickTool("Reward Tables");
        var tables = assertInstanceOf(RewardTablesScreen.class, mc.screen);
        var trash = (AbstractWidget) tables.children().get(1);
        tables.mouseClicked(trash.getX() + 1, trash.getY() + 1, 0);
        assertInstanceOf(ConfirmScreen.class, mc.screen).callback.accept(true);
        game.tick(1);

        assertTrue(manager().file.rewardTables.isEmpty());
        assertFalse(Files.exists(quests.resolve("reward_tables/starter_loot.snbt")));
        for (var rewards : List.of(manager().file.allRewards, ClientQuestData.file.allRewards)) {
            assertEquals(2, rewards.stream().filter(r -> r instanceof TableReward t && t.table == 0L).count());
        }
        Reward random = ClientQuestData.file.getReward(quest("Iron Age").rewards.get(0).id);
        assertEquals("Random from No reward table", random.getTitle().getString());
        assertFalse(Files.readString(quests.resolve("chapters/getting_started.snbt")).contains(IdUtil.toHex(table)));
    }
}
