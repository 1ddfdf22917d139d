package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.util.IdUtil;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The whole quest book: chapters, chapter groups, reward tables and the book-wide settings.
 *
 * <p>Its id is always 1, which doubles as the team's "whole file completed" marker. The derived
 * lists and lookups are only correct after {@link #refresh}, which must follow every change to
 * the tree.</p>
 */
public class QuestFile extends QuestObjectBase {
	public final List<Chapter> chapters = new ArrayList<>();
	public final List<ChapterGroup> chapterGroups = new ArrayList<>();
	public final List<RewardTable> rewardTables = new ArrayList<>();

	// rebuilt by refresh; fresh lists each time, so a list being iterated is never changed
	public List<Quest> allQuests = new ArrayList<>();
	public List<Task> allTasks = new ArrayList<>();
	public List<Reward> allRewards = new ArrayList<>();
	public List<ItemTask> detectItemTasks = new ArrayList<>(); // item tasks checked in the inventory
	public List<Task> tickTasks = new ArrayList<>(); // tasks with checkOnTick

	private final Long2ObjectOpenHashMap<QuestObjectBase> objects = new Long2ObjectOpenHashMap<>();
	private final Long2ObjectOpenHashMap<List<Quest>> dependents = new Long2ObjectOpenHashMap<>();

	/** Set when loading gave objects new ids, so the files need writing back. */
	public boolean idsChanged = false;

	public double gridScale = 0.5D; // 0 or less turns snapping off
	public boolean pauseGame = false;
	public boolean showLockedQuestDetails = true;
	public boolean giveBookOnFirstJoin = true;
	public boolean defaultTeamReward = false;
	/**
	 * The defaults that DEFAULT values of chapters, quests and rewards resolve to; never DEFAULT
	 * themselves.
	 */
	public RewardAutoClaim defaultAutoClaim = RewardAutoClaim.DISABLED;
	public QuestShape defaultQuestShape = QuestShape.CIRCLE;
	public ProgressionMode progressionMode = ProgressionMode.LINEAR;

	public QuestFile() {
		id = 1L;
	}

	@Override
	public QuestObjectType getObjectType() {
		return QuestObjectType.FILE;
	}

	@Override
	public QuestFile getQuestFile() {
		return this;
	}

	@Override
	public Component getAltTitle() {
		return Component.translatable("notquests.quest_book");
	}

	/** Rebuilds the id lookup, the dependents and the derived lists from the tree. */
	public void refresh() {
		objects.clear();
		dependents.clear();

		List<Quest> quests = new ArrayList<>();
		List<Task> tasks = new ArrayList<>();
		List<Reward> rewards = new ArrayList<>();
		List<ItemTask> detect = new ArrayList<>();
		List<Task> tick = new ArrayList<>();

		for (ChapterGroup g : chapterGroups) {
			objects.put(g.id, g);
		}

		for (Chapter c : chapters) {
			objects.put(c.id, c);

			for (Quest q : c.quests) {
				objects.put(q.id, q);
				quests.add(q);

				for (Task t : q.tasks) {
					objects.put(t.id, t);
					tasks.add(t);

					if (t instanceof ItemTask it && it.isDetectable()) {
						detect.add(it);
					}

					if (t.checkOnTick()) {
						tick.add(t);
					}
				}

				for (Reward r : q.rewards) {
					objects.put(r.id, r);
					rewards.add(r);
				}
			}
		}

		for (RewardTable t : rewardTables) {
			objects.put(t.id, t);
		}

		for (Quest q : quests) {
			for (int i = 0; i < q.dependencies.size(); i++) {
				List<Quest> list = dependents.computeIfAbsent(q.dependencies.getLong(i), k -> new ArrayList<>());

				// A dependency listed twice still makes the quest a dependent once.
				if (!list.contains(q)) {
					list.add(q);
				}
			}
		}

		allQuests = quests;
		allTasks = tasks;
		allRewards = rewards;
		detectItemTasks = detect;
		tickTasks = tick;
	}

	/** The object with this id, or null; id 1 is the file itself. */
	public QuestObjectBase get(long id) {
		return id == 1L ? this : objects.get(id);
	}

	public boolean contains(long id) {
		return get(id) != null;
	}

	/** A random id no object has yet (never 0 or 1). */
	public long newId() {
		long n;

		do {
			n = IdUtil.random();
		} while (contains(n));

		return n;
	}

	public Chapter getChapter(long id) {
		return get(id) instanceof Chapter c ? c : null;
	}

	public Quest getQuest(long id) {
		return get(id) instanceof Quest q ? q : null;
	}

	public Task getTask(long id) {
		return get(id) instanceof Task t ? t : null;
	}

	public Reward getReward(long id) {
		return get(id) instanceof Reward r ? r : null;
	}

	public RewardTable getRewardTable(long id) {
		return get(id) instanceof RewardTable t ? t : null;
	}

	public ChapterGroup getGroup(long id) {
		return get(id) instanceof ChapterGroup g ? g : null;
	}

	/**
	 * Chapters of a group in file order. Group 0 holds the ungrouped chapters, including those
	 * whose group no longer exists.
	 */
	public List<Chapter> getChaptersInGroup(long group) {
		List<Chapter> list = new ArrayList<>();

		for (Chapter c : chapters) {
			long g = getGroup(c.group) == null ? 0L : c.group;

			if (g == group) {
				list.add(c);
			}
		}

		return list;
	}

	/** Quests that list this quest or chapter id as a dependency; the list must not be changed. */
	public List<Quest> getDependents(long id) {
		List<Quest> list = dependents.get(id);
		return list == null ? List.of() : list;
	}

	/** Every setting is written, so data.snbt shows them all. */
	@Override
	public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
		super.writeData(nbt, provider);

		nbt.putDouble("grid_scale", gridScale);
		nbt.putBoolean("pause_game", pauseGame);
		nbt.putBoolean("show_locked_quest_details", showLockedQuestDetails);
		nbt.putBoolean("give_book_on_first_join", giveBookOnFirstJoin);
		nbt.putBoolean("default_team_reward", defaultTeamReward);
		nbt.putString("default_auto_claim", defaultAutoClaim.id());
		nbt.putString("default_quest_shape", defaultQuestShape.id());
		nbt.putString("progression_mode", progressionMode.id());
	}

	@Override
	public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
		super.readData(nbt, provider);

		gridScale = nbt.contains("grid_scale") ? nbt.getDouble("grid_scale") : 0.5D;
		pauseGame = nbt.getBoolean("pause_game");
		showLockedQuestDetails = !nbt.contains("show_locked_quest_details") || nbt.getBoolean("show_locked_quest_details");
		giveBookOnFirstJoin = !nbt.contains("give_book_on_first_join") || nbt.getBoolean("give_book_on_first_join");
		defaultTeamReward = nbt.getBoolean("default_team_reward");
		// Looked up among the REAL values only, so "default" or an unknown id gives the built-in
		// default.
		defaultAutoClaim = NamedEnum.byId(RewardAutoClaim.REAL, nbt.getString("default_auto_claim"), RewardAutoClaim.DISABLED);
		defaultQuestShape = NamedEnum.byId(QuestShape.REAL, nbt.getString("default_quest_shape"), QuestShape.CIRCLE);
		progressionMode = NamedEnum.byId(ProgressionMode.REAL, nbt.getString("progression_mode"), ProgressionMode.LINEAR);
	}

	@Override
	public void fillConfig(ConfigGroup config) {
		super.fillConfig(config);
		config.addDouble("grid_scale", gridScale, 0.5D, 0D, 8D, v -> gridScale = v);
		config.addBool("pause_game", pauseGame, false, v -> pauseGame = v);
		config.addBool("show_locked_quest_details", showLockedQuestDetails, true, v -> showLockedQuestDetails = v);
		config.addBool("give_book_on_first_join", giveBookOnFirstJoin, true, v -> giveBookOnFirstJoin = v);
		config.addBool("default_team_reward", defaultTeamReward, false, v -> defaultTeamReward = v);
		config.addEnum("default_auto_claim", defaultAutoClaim, RewardAutoClaim.DISABLED, RewardAutoClaim.REAL, v -> defaultAutoClaim = v);
		config.addEnum("default_quest_shape", defaultQuestShape, QuestShape.CIRCLE, QuestShape.REAL, v -> defaultQuestShape = v);
		config.addEnum("progression_mode", progressionMode, ProgressionMode.LINEAR, ProgressionMode.REAL, v -> progressionMode = v);
	}
}
