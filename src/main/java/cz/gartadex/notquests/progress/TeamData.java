/*
 * Holds one team's quest state in memory: per-task progress, completion stamps for quests and
 * chapters, claimed rewards and pinned quests. Task progress and completion feed the derived
 * checks (dependencies, visibility, percentages, unclaimed rewards), which walk the quest
 * structure from the quest file and look each object up by its id. The write and read pair turns
 * all four collections into a CompoundTag and back, and copy reuses that round trip. Nothing here
 * writes to completed on its own: a caller must call setCompleted for a quest or chapter to count
 * as done.
 */
package cz.gartadex.notquests.progress;

import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.DependencyRequirement;
import cz.gartadex.notquests.quest.ProgressionMode;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.util.IdUtil;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;

/**
 * Progress data for one team.
 *
 * <p>Progress is stored as a value for any task rather than a completed flag, so
 * tasks can resume mid-way. A progress of zero or less deletes the entry.</p>
 */
public class TeamData {
	/** Sentinel key used for team-reward claims. */
	public static final UUID TEAM_KEY = Util.NIL_UUID;

	/**
	 * setProgress keeps only positive values here, and a missing key reads as 0 through the
	 * fastutil default return value. read, however, stores whatever value the tag holds.
	 */
	public final Long2LongOpenHashMap taskProgress; // task id -> accumulated progress
	/**
	 * Only the presence of a key is checked by the queries in this class; none of them reads the
	 * stored timestamp.
	 */
	public final Long2LongOpenHashMap completed; // quest/chapter id -> completion timestamp

	/**
	 * Team rewards are all filed under TEAM_KEY, and other rewards under the claimer's UUID. This
	 * way one claim of a team reward counts for every member.
	 */
	public final Map<UUID, LongOpenHashSet> claimed; // key -> reward ids
	/**
	 * List order is kept. setPinned moves a re-pinned quest to the end.
	 */
	public final Map<UUID, LongArrayList> pinned; // player -> pinned quest ids

	public TeamData() {
		taskProgress = new Long2LongOpenHashMap();
		completed = new Long2LongOpenHashMap();
		claimed = new HashMap<>();
		pinned = new HashMap<>();
	}

	// tasks

	public long getProgress(Task task) {
		// Returns 0 for a task that has no entry, so an untouched task and a reset task look the
		// same.
		return taskProgress.get(task.id);
	}

	/**
	 * A value of zero or less removes the entry rather than storing it, so the map never keeps a
	 * zero.
	 */
	public void setProgress(Task task, long value) {
		if (value <= 0L) {
			taskProgress.remove(task.id);
		} else {
			taskProgress.put(task.id, value);
		}
	}

	public boolean isComplete(Task task) {
		// With a max progress of 0 or less, every task counts as complete, even one with no entry,
		// because 0 >= 0.
		return getProgress(task) >= task.getMaxProgress();
	}

	// completion

	public boolean isCompleted(QuestObjectBase object) {
		return completed.containsKey(object.id);
	}

	public boolean isCompleted(long id) {
		return completed.containsKey(id);
	}

	public void setCompleted(long id, long timestamp) {
		completed.put(id, timestamp);
	}

	public void removeCompleted(long id) {
		completed.remove(id);
	}

	/**
	 * A completed quest counts as started even if its task entries were removed. Otherwise any
	 * task with positive progress is enough.
	 */
	public boolean isStarted(Quest quest) {
		if (isCompleted(quest)) {
			return true;
		}

		for (Task task : quest.tasks) {
			if (getProgress(task) > 0L) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whether the quest's dependencies are fulfilled (ignoring the progression mode).
	 * A quest with no dependencies always counts as ready. Whether a quest dependency
	 * must be completed or only started is given by {@code dependencyRequirement}.
	 */
	public boolean areDependenciesComplete(Quest quest) {
		if (quest.dependencies.isEmpty()) {
			return true;
		}

		QuestFile file = quest.getQuestFile();
		DependencyRequirement req = quest.dependencyRequirement;
		int considered = 0;
		int satisfied = 0;

		// Ids that do not resolve to a Quest or a Chapter, including a null lookup, are skipped
		// and are not counted in considered.
		for (int i = 0; i < quest.dependencies.size(); i++) {
			QuestObjectBase dep = file.get(quest.dependencies.getLong(i));
			boolean ok;

			if (dep instanceof Quest q) {
				ok = req.completed ? isCompleted(q) : isStarted(q);
			} else if (dep instanceof Chapter c) {
				ok = isCompleted(c); // chapter dependencies always mean "completed"
			} else {
				continue;
			}

			considered++;

			if (ok) {
				satisfied++;
			}
		}

		// When every dependency was skipped, there is nothing left to block on, so the quest
		// counts as ready.
		if (considered == 0) {
			return true;
		}

		// An explicit minimum is capped at the number considered. For example, a minimum of 3 with
		// 2 resolvable dependencies needs 2. Without a minimum, req.one needs just 1, and
		// otherwise all of them are needed.
		int required = quest.minRequiredDependencies > 0
				? Math.min(quest.minRequiredDependencies, considered)
				: req.one ? 1 : considered;
		return satisfied >= required;
	}

	/** Whether tasks of the quest can be worked on (depends on the progression mode). */
	public boolean canStartTasks(Quest quest) {
		// In FLEXIBLE mode the dependency check is skipped entirely. The mode comes from the
		// quest's getProgressionMode.
		return quest.getProgressionMode() == ProgressionMode.FLEXIBLE || areDependenciesComplete(quest);
	}

	/** Whether the quest is shown in the quest screen. */
	public boolean isVisible(Quest quest) {
		// A completed invisible quest is shown again. This check runs before the dependency check,
		// so completion alone lifts invisibility.
		if (quest.invisible && !isCompleted(quest)) {
			return false;
		}

		if (quest.hideUntilDepsComplete && !areDependenciesComplete(quest)) {
			return false;
		}

		return true;
	}

	/** Whether the chapter shows up in the chapter list. */
	public boolean isVisible(Chapter chapter) {
		// If the chapter is not always invisible, it is shown as soon as one of its quests is
		// visible. An empty chapter is hidden.
		if (chapter.alwaysInvisible) {
			return false;
		}

		for (Quest quest : chapter.quests) {
			if (isVisible(quest)) {
				return true;
			}
		}

		return false;
	}

	/** Percentage (0-100) of a quest's tasks completed. */
	public int questProgressPercent(Quest quest) {
		// Completion overrides the task sums, so a completed quest reads 100 even if its progress
		// entries are gone.
		if (isCompleted(quest)) {
			return 100;
		}

		double done = 0D;
		int total = 0;

		for (Task task : quest.tasks) {
			if (task.optional) {
				continue;
			}

			total++;
			// Each required task adds a fraction capped at 1. The Math.max guard avoids dividing
			// by zero when max progress is 0. For example, progress 5 of 10 plus 4 of 4 gives done
			// 1.5, and 1.5 * 100 / 2 = 75.
			done += Math.min(1D, getProgress(task) / (double) Math.max(1L, task.getMaxProgress()));
		}

		// A quest whose tasks are all optional, or that has no tasks, reports 0 unless it is
		// completed.
		return total == 0 ? 0 : (int) Math.floor(done * 100D / total);
	}

	/** Percentage (0-100) of a chapter's quests completed. */
	public int chapterProgressPercent(Chapter chapter) {
		int done = 0;
		int total = 0;

		for (Quest quest : chapter.quests) {
			if (quest.optional) {
				continue;
			}

			total++;

			if (isCompleted(quest)) {
				done++;
			}
		}

		// Integer division rounds down: 2 of 3 quests gives 200 / 3 = 66. Optional quests are not
		// counted on either side.
		return total == 0 ? 0 : done * 100 / total;
	}

	// rewards

	public boolean isRewardClaimed(UUID claimer, Reward reward) {
		LongOpenHashSet set = claimed.get(reward.isTeamReward() ? TEAM_KEY : claimer);
		return set != null && set.contains(reward.id);
	}

	public void setRewardClaimed(UUID claimer, Reward reward) {
		claimed.computeIfAbsent(reward.isTeamReward() ? TEAM_KEY : claimer, k -> new LongOpenHashSet())
				.add(reward.id);
	}

	/**
	 * Removes the reward id under every key, TEAM_KEY included, so it clears the claim for all
	 * players at once.
	 */
	public void unclaim(long rewardId) {
		for (LongOpenHashSet set : claimed.values()) {
			set.remove(rewardId);
		}
	}

	/** Whether the quest's reward can be claimed by this claimer. */
	public boolean canClaim(UUID claimer, Reward reward) {
		// Completion of the reward's own quest is the only gate. Dependencies and task state are
		// not rechecked here.
		return isCompleted(reward.quest) && !isRewardClaimed(claimer, reward);
	}

	public boolean hasUnclaimedRewards(UUID claimer, Quest quest) {
		if (!isCompleted(quest)) {
			return false;
		}

		for (Reward reward : quest.rewards) {
			// Invisible rewards are ignored when looking for unclaimed ones, while
			// areAllRewardsClaimed below counts every reward.
			if (!reward.isInvisible() && !isRewardClaimed(claimer, reward)) {
				return true;
			}
		}

		return false;
	}

	public boolean areAllRewardsClaimed(UUID claimer, Quest quest) {
		// A quest with no rewards counts as fully claimed. Quest completion is not checked.
		for (Reward reward : quest.rewards) {
			if (!isRewardClaimed(claimer, reward)) {
				return false;
			}
		}

		return true;
	}

	public boolean hasUnclaimedRewards(UUID claimer, Chapter chapter) {
		for (Quest quest : chapter.quests) {
			if (hasUnclaimedRewards(claimer, quest)) {
				return true;
			}
		}

		return false;
	}

	public boolean hasUnclaimedRewards(UUID claimer, QuestFile file) {
		for (Chapter chapter : file.chapters) {
			if (hasUnclaimedRewards(claimer, chapter)) {
				return true;
			}
		}

		return false;
	}

	// pinned

	public boolean isPinned(UUID player, long questId) {
		LongArrayList list = pinned.get(player);
		return list != null && list.contains(questId);
	}

	/**
	 * The list is created first so the remove-then-add step works the same for new players. If the
	 * list ends up empty, the player's entry is dropped, so pinned never keeps empty lists.
	 */
	public void setPinned(UUID player, long questId, boolean value) {
		LongArrayList list = pinned.computeIfAbsent(player, k -> new LongArrayList());
		// Removing first means pinning twice never duplicates an entry. For example, [a, b]
		// re-pinning a gives [b, a].
		list.rem(questId);

		if (value) {
			list.add(questId);
		}

		if (list.isEmpty()) {
			pinned.remove(player);
		}
	}

	/**
	 * For a player with no pins, this returns a new list that is not stored. Changes to it are
	 * lost, so use setPinned to change pins.
	 */
	public LongArrayList getPinned(UUID player) {
		LongArrayList list = pinned.get(player);
		return list == null ? new LongArrayList() : list;
	}

	// NBT

	public CompoundTag write() {
		CompoundTag nbt = new CompoundTag();
		CompoundTag p = new CompoundTag();
		ObjectIterator<Long2LongMap.Entry> iterator = taskProgress.long2LongEntrySet().iterator();

		while (iterator.hasNext()) {
			Long2LongMap.Entry entry = iterator.next();
			// Ids are written as hex string keys because CompoundTag keys are strings. read parses
			// them back with IdUtil.parse.
			p.putLong(IdUtil.toHex(entry.getLongKey()), entry.getLongValue());
		}

		nbt.put("progress", p);
		CompoundTag c = new CompoundTag();

		ObjectIterator<Long2LongMap.Entry> completedIterator = completed.long2LongEntrySet().iterator();

		while (completedIterator.hasNext()) {
			Long2LongMap.Entry entry = completedIterator.next();
			c.putLong(IdUtil.toHex(entry.getLongKey()), entry.getLongValue());
		}

		nbt.put("completed", c);

		CompoundTag cl = new CompoundTag();

		for (Map.Entry<UUID, LongOpenHashSet> entry : claimed.entrySet()) {
			// Empty sets are left out of the tag, so reading back never creates empty claim or pin
			// entries from them.
			if (!entry.getValue().isEmpty()) {
				cl.put(entry.getKey().toString(), new LongArrayTag(entry.getValue().toLongArray()));
			}
		}

		nbt.put("claimed", cl);
		CompoundTag pi = new CompoundTag();

		for (Map.Entry<UUID, LongArrayList> entry : pinned.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				pi.put(entry.getKey().toString(), new LongArrayTag(entry.getValue().toLongArray()));
			}
		}

		nbt.put("pinned", pi);
		return nbt;
	}

	public static TeamData read(CompoundTag nbt) {
		TeamData data = new TeamData();
		CompoundTag p = nbt.getCompound("progress");

		for (String key : p.getAllKeys()) {
			long id = IdUtil.parse(key);

			// Keys that parse to 0 are dropped rather than stored under id 0.
			if (id != 0L) {
				data.taskProgress.put(id, p.getLong(key));
			}
		}

		CompoundTag c = nbt.getCompound("completed");

		for (String key : c.getAllKeys()) {
			long id = IdUtil.parse(key);

			if (id != 0L) {
				data.completed.put(id, c.getLong(key));
			}
		}

		CompoundTag cl = nbt.getCompound("claimed");

		for (String key : cl.getAllKeys()) {
			// UUID.fromString throws IllegalArgumentException for a malformed key, and such keys
			// are skipped so the rest of the data still loads.
			try {
				data.claimed.put(UUID.fromString(key), new LongOpenHashSet(cl.getLongArray(key)));
			} catch (IllegalArgumentException ex) {
				// invalid key
			}
		}

		CompoundTag pi = nbt.getCompound("pinned");

		for (String key : pi.getAllKeys()) {
			try {
				data.pinned.put(UUID.fromString(key), new LongArrayList(pi.getLongArray(key)));
			} catch (IllegalArgumentException ex) {
				// invalid key
			}
		}

		return data;
	}

	/**
	 * The copy comes from a fresh NBT round trip, so it shares no maps, sets or lists with this
	 * instance.
	 */
	public TeamData copy() {
		return read(write());
	}
}
