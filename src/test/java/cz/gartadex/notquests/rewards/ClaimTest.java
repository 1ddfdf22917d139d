/*
 * Checks claiming through the quest view and through claim packets sent straight to the server.
 * The tests cover claims that are refused before completion, one claim per player or per team, the
 * reset of a repeatable quest, picking from a choice table, and claim all limited to a quest or
 * chapter. Each test works on the server's live quest file and team data, and reads the effect
 * back as item counts and claim flags.
 */
package cz.gartadex.notquests.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.gui.ChoiceScreen;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.Tristate;
import cz.gartadex.notquests.quest.reward.ItemReward;
import cz.gartadex.notquests.quest.reward.Reward;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** Claiming a reward, a choice, and claim all. */
class ClaimTest extends RewardGameTest {
    @Test
    void claimsOncePerPlayerAndTeamRewardOncePerTeam() throws Exception {
        // Alex joins the team Dev creates, so both share one team's progress and its team rewards.
        var alex = game.login("Alex");
        run("/notquests team create Crew");
        run("/notquests team invite Alex");
        run("Alex: /notquests team join Crew");
        Quest timber = quest("Timber!");
        Reward apples = timber.rewards.get(0);
        ItemReward diamond = new ItemReward(timber);
        diamond.item = new ItemStack(Items.DIAMOND);
        diamond.teamReward = Tristate.TRUE;
        add(diamond);

        // unfinished: the click sends nothing and the server refuses a sent claim
        click(apples);
        // An index of -1 picks no table entry; this claim fails only because the quest is not yet
        // complete.
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(apples.id, -1));
        assertEquals(0, count(dev, Items.APPLE));

        complete(timber);
        // One apple claim gives four apples: the repeated clicks and the sent packet add nothing
        // once the reward is taken.
        click(apples);
        click(apples);
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(apples.id, -1));
        click(diamond);
        assertEquals(4, count(dev, Items.APPLE));
        assertEquals(1, count(dev, Items.DIAMOND));

        // Alex's own claim of the personal reward works; the team reward is already taken
        for (Reward r : timber.rewards) {
            // Each claim is handled as if it came from Alex's connection.
            PayloadRegistrar.deliver(new NQNetwork.ClaimReward(r.id, -1), true, () -> alex);
        }
        assertEquals(4, count(alex, Items.APPLE));
        assertEquals(0, count(alex, Items.DIAMOND));
    }

    @Test
    void repeatableQuestResetsAfterAllRewardsClaimed() throws Exception {
        Quest welcome = quest("Welcome!");
        welcome.canRepeat = true;
        ItemReward apple = new ItemReward(welcome);
        apple.item = new ItemStack(Items.APPLE);
        add(apple);
        var team = manager().getTeam(dev).data;

        complete(welcome);
        // Taking the quest's first reward alone keeps the quest completed, because the added apple
        // is still unclaimed.
        click(welcome.rewards.get(0));
        assertTrue(team.isCompleted(welcome));
        // Claiming the last open reward resets the repeatable quest, clearing its completion, its
        // task progress and the claim flags.
        click(apple);
        assertFalse(team.isCompleted(welcome));
        assertEquals(0, team.getProgress(welcome.tasks.get(0)));
        assertFalse(claimed(apple));

        complete(welcome);
        click(apple);
        // The count of two shows the apple reward paid again after the second completion.
        assertEquals(2, count(dev, Items.APPLE));
    }

    @Test
    void choiceScreenGivesTheClickedEntry() {
        Reward choice = quest("Into the Nether").rewards.get(0);
        complete(choice.quest);

        // an index outside the table gives nothing and leaves the reward claimable
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(choice.id, 4));
        PacketDistributor.sendToServer(new NQNetwork.ClaimReward(choice.id, -1));
        assertFalse(claimed(choice));

        click(choice);
        var screen = assertInstanceOf(ChoiceScreen.class, mc.screen);
        assertEquals("[1 minecraft:diamond, 3 minecraft:emerald, 8 minecraft:iron_ingot, 16 minecraft:bread]", draw(screen, 0, 0).items.toString());
        // Cell 1 is the second entry in the drawn order, the three emeralds.
        double[] second = screen.cellCenter(1);
        screen.mouseClicked(second[0], second[1], 0);
        // The tick lets the claim reach the server and the screen go back to the quest view.
        game.tick(1);
        assertInstanceOf(QuestScreen.class, mc.screen);
        assertEquals(3, count(dev, Items.EMERALD));
        assertEquals(0, count(dev, Items.DIAMOND) + count(dev, Items.BREAD));
        assertTrue(claimed(choice));
    }

    @Test
    void claimAllSkipsChoiceAndExcludedRewards() throws Exception {
        Reward apples = quest("Timber!").rewards.get(0);
        apples.excludeFromClaimAll = true;
        // Saving resends the file, so the client's claim all also sees the exclusion.
        save();
        run("/notquests change_progress @s complete *");
        run("/notquests open_book");

        clickTool("Claim All");
        for (Reward r : manager().file.allRewards) {
            // A reward should be claimed exactly when it needs no choice and is not the excluded
            // apples.
            assertEquals(!r.needsChoice() && r != apples, claimed(r), r.toString());
        }
        assertEquals(16, count(dev, Items.TORCH));
        assertEquals(0, count(dev, Items.APPLE));
    }

    @Test
    void claimAllKeepsToItsScope() {
        run("/notquests change_progress @s complete *");
        Quest timber = quest("Timber!");
        // An id that matches no object claims nothing, and a quest's id claims only that quest's
        // rewards.
        PacketDistributor.sendToServer(new NQNetwork.ClaimAll(12345L));
        PacketDistributor.sendToServer(new NQNetwork.ClaimAll(timber.id));
        for (Reward r : manager().file.allRewards) assertEquals(r.quest == timber, claimed(r), r.toString());

        PacketDistributor.sendToServer(new NQNetwork.ClaimAll(timber.chapter.id));
        // A chapter id widens the scope to the chapter's quests; one reward is still left, which
        // fits claim all skipping rewards that need a choice.
        assertEquals(1, manager().file.allRewards.stream().filter(r -> !claimed(r)).count());
    }
}
