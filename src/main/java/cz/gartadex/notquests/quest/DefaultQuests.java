/*
 * Builds an in-memory quest file holding one reward table and one example chapter of nine linked
 * quests. The quest, task and reward helpers give each object a random id and attach it to its
 * parent. Dependencies are then added by id, which works because each quest's id is set when it is
 * created. The quests branch from a welcome quest into gathering and combat paths, join at an iron
 * quest, split again, and meet at a final quest. refresh is called only after everything has been
 * added.
 */
package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.quest.reward.ChoiceReward;
import cz.gartadex.notquests.quest.reward.CommandReward;
import cz.gartadex.notquests.quest.reward.ItemReward;
import cz.gartadex.notquests.quest.reward.RandomReward;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.XPLevelsReward;
import cz.gartadex.notquests.quest.reward.XPReward;
import cz.gartadex.notquests.quest.task.CheckmarkTask;
import cz.gartadex.notquests.quest.task.DimensionTask;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.quest.task.KillTask;
import cz.gartadex.notquests.quest.task.StructureTask;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.registry.ModItems;
import cz.gartadex.notquests.util.IdUtil;

import java.util.ArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** Creates a quest file containing an example chapter. */
public final class DefaultQuests {
	private DefaultQuests() {
	}

	public static QuestFile create() {
		QuestFile f = new QuestFile();

		// loot table for the random/choice reward
		RewardTable loot = new RewardTable(f);
		loot.id = IdUtil.random();
		loot.title = "Starter Loot";
		loot.filename = "starter_loot";
		loot.icon = new ItemStack(Items.ENDER_CHEST);
		// The entry weights are 1, 4, 5 and 10, for 20 in total.
		loot.entries.add(new WeightedItem(new ItemStack(Items.DIAMOND, 1), 1));
		loot.entries.add(new WeightedItem(new ItemStack(Items.EMERALD, 3), 4));
		loot.entries.add(new WeightedItem(new ItemStack(Items.IRON_INGOT, 8), 5));
		loot.entries.add(new WeightedItem(new ItemStack(Items.BREAD, 16), 10));
		// The table is added before the chapter, so its id exists when the random and choice
		// rewards point to it.
		f.rewardTables.add(loot);

		Chapter c = new Chapter(f);
		c.id = IdUtil.random();
		c.title = "Getting Started";
		c.filename = "getting_started";
		c.icon = new ItemStack(Items.OAK_SAPLING);
		c.subtitle.add("Your first steps in this world");
		f.chapters.add(c);

		// welcome
		Quest q = quest(c, 0D, 0D, "&eWelcome!");
		q.shape = QuestShape.HEXAGON;
		q.size = 1.5D;
		q.icon = new ItemStack(ModItems.BOOK.get());
		q.subtitle = "Start here";
		q.description.add("Welcome to &6NotQuests&r!");
		q.description.add("");
		q.description.add("Quests are connected by lines. A quest unlocks once the quests before it are done.");
		q.description.add("Click a task on the left to submit it, click a reward on the right to claim it.");
		q.description.add("");
		q.description.add("&7Tick the checkmark to begin.");
		task(q, new CheckmarkTask(q));
		XPReward first = new XPReward(q);
		first.xp = 10;
		reward(q, first);

		// gathering
		Quest wood = quest(c, 2.5D, -1.25D, "Timber!");
		wood.description.add("Every adventure starts with a tree. Any kind of log counts.");
		ItemTask logs = new ItemTask(wood);
		logs.item = new ItemStack(Items.OAK_LOG);
		// The tag is set alongside a plain log item, so any log can count, as the description
		// says.
		logs.itemTag = "minecraft:logs";
		logs.count = 16L;
		task(wood, logs);
		reward(wood, item(wood, Items.APPLE, 4));
		dep(wood, q);

		Quest stone = quest(c, 5D, -1.25D, "Stone Age");
		stone.description.add("Time to upgrade from wooden tools.");
		ItemTask cobble = new ItemTask(stone);
		cobble.item = new ItemStack(Items.COBBLESTONE);
		cobble.count = 32L;
		task(stone, cobble);
		reward(stone, item(stone, Items.TORCH, 16));
		dep(stone, wood);

		// exploration / combat
		Quest hunter = quest(c, 2.5D, 1.25D, "Monster Hunter");
		hunter.description.add("The night is dangerous. Show the zombies who is in charge.");
		KillTask kill = new KillTask(hunter);
		kill.entity = "minecraft:zombie";
		kill.value = 5L;
		task(hunter, kill);
		XPLevelsReward levels = new XPLevelsReward(hunter);
		levels.xpLevels = 2;
		reward(hunter, levels);
		reward(hunter, item(hunter, Items.IRON_INGOT, 4));
		dep(hunter, q);

		Quest village = quest(c, 5D, 1.25D, "Neighbours");
		village.description.add("Find a village. The villagers might have something to trade.");
		// Optional quests are skipped by TeamData.chapterProgressPercent, so this chapter's
		// percentage counts 8 of its 9 quests.
		village.optional = true;
		StructureTask villageTask = new StructureTask(village);
		villageTask.structure = "#minecraft:village";
		task(village, villageTask);
		reward(village, item(village, Items.EMERALD, 5));
		dep(village, hunter);

		// crossroads: depends on both branches
		Quest iron = quest(c, 7.5D, 0D, "Iron Age");
		iron.size = 1.25D;
		iron.description.add("Smelt some iron and hand it in. &cThe ingots will be consumed!");
		ItemTask ingots = new ItemTask(iron);
		ingots.item = new ItemStack(Items.IRON_INGOT);
		ingots.count = 8L;
		// consumeItems makes this task take the ingots, matching the warning in the description.
		ingots.consumeItems = true;
		task(iron, ingots);
		RandomReward random = new RandomReward(iron);
		random.table = loot.id;
		reward(iron, random);
		// Both branches lead here. With default dependency settings,
		// TeamData.areDependenciesComplete needs every resolvable dependency unless the
		// requirement counts just one.
		dep(iron, stone);
		dep(iron, hunter);

		// the nether
		Quest nether = quest(c, 10.0D, -1.25D, "Into the Nether");
		nether.shape = QuestShape.DIAMOND;
		nether.description.add("Build a portal and step through.");
		DimensionTask dim = new DimensionTask(nether);
		dim.dimension = "minecraft:the_nether";
		task(nether, dim);
		ChoiceReward choice = new ChoiceReward(nether);
		choice.table = loot.id;
		reward(nether, choice);
		dep(nether, iron);

		// deep mining
		Quest diamonds = quest(c, 10.0D, 1.25D, "Diamonds!");
		diamonds.description.add("Dig deep. Deeper.");
		ItemTask diamond = new ItemTask(diamonds);
		diamond.item = new ItemStack(Items.DIAMOND);
		diamond.count = 1L;
		task(diamonds, diamond);
		XPLevelsReward levels2 = new XPLevelsReward(diamonds);
		levels2.xpLevels = 5;
		reward(diamonds, levels2);
		dep(diamonds, iron);

		// final
		Quest done = quest(c, 12.5D, 0D, "&6Well Done");
		done.shape = QuestShape.GEAR;
		done.size = 1.5D;
		done.icon = new ItemStack(Items.NETHER_STAR);
		done.description.add("You finished the example chapter.");
		done.description.add("Server operators can now open the editor with &e/notquests editing_mode&r and build their own quests.");
		task(done, new CheckmarkTask(done));
		CommandReward cmd = new CommandReward(done);
		cmd.command = "/effect give {p} minecraft:regeneration 30 1";
		reward(done, cmd);
		reward(done, item(done, Items.GOLDEN_APPLE, 2));
		dep(done, nether);
		dep(done, diamonds);

		// This runs last, after every chapter, quest, task, reward and dependency has been added.
		f.refresh();
		return f;
	}

	private static Quest quest(Chapter c, double x, double y, String title) {
		Quest q = new Quest(c);
		q.id = IdUtil.random();
		q.x = x;
		q.y = y;
		q.title = title;
		// Each quest gets its own new list, so description lines added to one quest never appear
		// in another.
		q.description = new ArrayList<>();
		c.quests.add(q);
		return q;
	}

	private static void task(Quest q, Task t) {
		t.id = IdUtil.random();
		q.tasks.add(t);
	}

	private static void reward(Quest q, Reward r) {
		r.id = IdUtil.random();
		q.rewards.add(r);
	}

	private static ItemReward item(Quest q, ItemLike item, int count) {
		ItemReward r = new ItemReward(q);
		r.item = new ItemStack(item);
		r.count = count;
		return r;
	}

	private static void dep(Quest q, Quest dep) {
		// Stores only the id. TeamData resolves it through the quest file on each check, so the
		// referenced quest must belong to that file.
		q.dependencies.add(dep.id);
	}
}
