/*
 * Checks that each reward type pays the player when it is clicked in the book. The ready helper
 * adds the reward to its quest, saves, and completes that quest. For item and random rewards, the
 * test seeds the player's random source and replays the same rolls with java.util.Random, which
 * gives the expected counts.
 */
package cz.gartadex.notquests.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.WeightedItem;
import cz.gartadex.notquests.quest.reward.AdvancementReward;
import cz.gartadex.notquests.quest.reward.AllTableReward;
import cz.gartadex.notquests.quest.reward.CommandReward;
import cz.gartadex.notquests.quest.reward.ItemReward;
import cz.gartadex.notquests.quest.reward.LootTableReward;
import cz.gartadex.notquests.quest.reward.RandomReward;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.ToastReward;
import cz.gartadex.notquests.quest.reward.XPLevelsReward;
import cz.gartadex.notquests.quest.reward.XPReward;

import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

/** Each reward type, claimed by a click in the book. */
class RewardTypesTest extends RewardGameTest {
    /** Adds the reward to the first quest and completes it. */
    private <R extends Reward> R ready(R r) throws Exception {
        // The quest is completed after the save, so the client already knows the reward it will
        // click.
        add(r);
        complete(r.quest);
        return r;
    }

    @Test
    void item() throws Exception {
        ItemReward r = new ItemReward(quest("Welcome!"));
        r.item = new ItemStack(Items.ENDER_PEARL);
        r.count = 40;
        // The bonus adds between 0 and randomBonus items, so the expected total below uses
        // nextInt(4).
        r.randomBonus = 3;
        ready(r);
        // one free slot left; the book is in slot 0
        for (int i = 1; i < 35; i++) dev.getInventory().items.set(i, new ItemStack(Items.STONE, 64));
        // Clearing the drop list first leaves only this claim's overflow in it.
        ItemHandlerHelper.dropped.clear();
        // The player's random source and new Random(5) are expected to give the same first
        // nextInt(4).
        dev.random = RandomSource.create(5);
        click(r);

        int total = 40 + new Random(5).nextInt(4);
        assertEquals("16 minecraft:ender_pearl", dev.getInventory().items.get(35).toString());
        // Ender pearls stack to 16: for a total of 42, slot 35 gets 16, and the rest drops as 16
        // and 10 (42 - 32).
        assertEquals("[16 minecraft:ender_pearl, " + (total - 32) + " minecraft:ender_pearl]", ItemHandlerHelper.dropped.toString());
        assertEquals(List.of("Reward received | " + total + "x Ender Pearl"), toasts("Reward received"));
    }

    @Test
    void xp() throws Exception {
        XPReward r = new XPReward(quest("Welcome!"));
        click(ready(r));
        // An XP reward left at its defaults gives 100 experience points.
        assertEquals(100, dev.totalExperience);
        assertEquals(List.of("Reward received | 100 XP"), toasts("Reward received"));
    }

    @Test
    void xpLevels() throws Exception {
        click(ready(new XPLevelsReward(quest("Welcome!"))));
        // A level reward left at its defaults gives 5 levels.
        assertEquals(5, dev.experienceLevel);
    }

    @Test
    void command() throws Exception {
        CommandReward done = new CommandReward(quest("Welcome!"));
        // The placeholders {p} and {chapter} are filled in, so the claim completes the chapter for
        // Dev.
        done.command = "/notquests change_progress {p} complete {chapter}";
        CommandReward say = new CommandReward(done.quest);
        say.command = "say {p} {uuid} {x} {y} {z} {quest}";
        CommandReward quiet = new CommandReward(done.quest);
        quiet.command = "say nothing";
        quiet.silent = true;
        CommandReward plain = new CommandReward(done.quest);
        plain.command = "/notquests reload";
        plain.elevatePerms = false;
        add(say);
        add(quiet);
        add(plain);
        ready(done);
        // At permission 0 the player can run only the commands that the reward elevates.
        dev.permissionLevel = 0;
        // The position shows up floored in the command, as 1 64 -3, since floor(-2.5) is -3.
        dev.setPos(1.5, 64, -2.5);

        // elevated, so a player without permission 2 runs it
        click(done);
        assertTrue(manager().getTeam(dev).data.isCompleted(quest("Well Done")));
        click(say);
        // The reply repeats the command after substitution, which shows the value used for each
        // placeholder.
        String error = "Unknown or incomplete command: say Dev " + dev.getStringUUID() + " 1 64 -3 " + done.quest.getCodeString();
        assertEquals(error, last(dev));
        click(quiet);
        // The silent command adds no message, but the reward still counts as claimed.
        assertEquals(error, last(dev));
        assertTrue(claimed(quiet));
        // not elevated, the player's own permission hides the command
        click(plain);
        assertEquals("Unknown or incomplete command: notquests reload", last(dev));
    }

    @Test
    void random() throws Exception {
        RewardTable t = new RewardTable(manager().file);
        t.entries.add(new WeightedItem(new ItemStack(Items.DIAMOND), 1));
        t.entries.add(new WeightedItem(new ItemStack(Items.EMERALD, 2), 3));
        t.emptyWeight = 4;
        // Ten rolls over a total weight of 1 + 3 + 4 = 8.
        t.lootSize = 10;
        RandomReward r = new RandomReward(quest("Welcome!"));
        r.table = add(t).id;
        ready(r);
        dev.random = RandomSource.create(7);
        click(r);

        // the same rolls: below 1 a diamond, below 4 two emeralds, the rest the empty weight
        Random rolls = new Random(7);
        int diamonds = 0, emeralds = 0;
        for (int i = 0; i < 10; i++) {
            // For example, a roll of 0 gives a diamond, a roll of 1 to 3 gives two emeralds, and a
            // roll of 4 to 7 gives nothing.
            int roll = rolls.nextInt(8);
            if (roll < 1) diamonds++;
            else if (roll < 4) emeralds += 2;
        }
        assertEquals(diamonds, count(dev, Items.DIAMOND));
        assertEquals(emeralds, count(dev, Items.EMERALD));
    }

    @Test
    void allTable() throws Exception {
        AllTableReward r = new AllTableReward(quest("Welcome!"));
        // The first table is the example Starter Loot, and an all-table reward gives each of its
        // entries once.
        r.table = manager().file.rewardTables.get(0).id;
        click(ready(r));
        assertEquals(List.of(1, 3, 8, 16), List.of(count(dev, Items.DIAMOND), count(dev, Items.EMERALD),
                count(dev, Items.IRON_INGOT), count(dev, Items.BREAD)));
    }

    @Test
    void lootTable() throws Exception {
        var id = ResourceLocation.fromNamespaceAndPath("notquests", "test");
        game.server.reloadableRegistries().register(id, new LootTable(1, 1, List.of(new LootTable.Entry(Items.DIAMOND, 1, 3, 3))));
        LootTableReward r = new LootTableReward(quest("Welcome!"));
        r.lootTable = id.toString();
        click(ready(r));
        assertEquals(3, count(dev, Items.DIAMOND));
    }

    @Test
    void advancement() throws Exception {
        var holder = game.server.getAdvancements().get(ResourceLocation.withDefaultNamespace("adventure/adventuring_time"));
        // Awarding one criterion first means the reward must grant the rest to finish the
        // advancement.
        dev.getAdvancements().award(holder, "minecraft:plains");
        AdvancementReward r = new AdvancementReward(quest("Welcome!"));
        r.advancement = "minecraft:adventure/adventuring_time";
        click(ready(r));
        assertTrue(dev.getAdvancements().getOrStartProgress(holder).isDone());
    }

    @Test
    void toast() throws Exception {
        ToastReward r = new ToastReward(quest("Welcome!"));
        r.title = "Surprise";
        r.description = "You &6found&r it";
        click(ready(r));
        // The & codes in the description do not appear in the drawn toast text.
        assertEquals(List.of("Surprise | You found it"), toasts("Surprise"));
    }
}
