package cz.gartadex.notquests.quest;

import com.mojang.logging.LogUtils;

import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.RewardType;
import cz.gartadex.notquests.quest.reward.RewardTypes;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.quest.task.TaskType;
import cz.gartadex.notquests.quest.task.TaskTypes;
import cz.gartadex.notquests.util.IdUtil;
import cz.gartadex.notquests.util.SNBT;
import cz.gartadex.notquests.util.TextUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.slf4j.Logger;

/** Codecs for every quest object. Two shapes are produced from the same code:
 *
 * <p>The disk layout keeps each chapter in its own file inside the quest folder:
 *    <pre>
 *    data.snbt                  file properties and chapter groups
 *    chapters/&lt;filename&gt;.snbt   one per chapter, quests and their tasks/rewards inlined
 *    reward_tables/&lt;filename&gt;.snbt</pre>
 *    New chapters/tables get a filename derived from their title (see {@link #ensureFilename}),
 *    never their id.
 *
 * <p>The network form is one compound holding every part above
 *    ({@link #toNetwork}/{@link #fromNetwork}). */
public final class QuestFileIO {
	private static final Logger LOGGER = LogUtils.getLogger();

	private QuestFileIO() {
	}

	/** Quest record including its tasks and rewards. */
	public static CompoundTag writeQuest(Quest quest, HolderLookup.Provider provider) {
		var tag = new CompoundTag();
		quest.writeData(tag, provider);

		// Empty lists are omitted; readQuestChildren treats an absent key as an empty list.
		if (!quest.tasks.isEmpty()) {
			var list = new ListTag();

			for (var task : quest.tasks) {
				var t = new CompoundTag();
				task.writeData(t, provider);
				list.add(t);
			}

			tag.put("tasks", list);
		}

		if (!quest.rewards.isEmpty()) {
			var list = new ListTag();

			for (var reward : quest.rewards) {
				var t = new CompoundTag();
				reward.writeData(t, provider);
				list.add(t);
			}

			tag.put("rewards", list);
		}

		return tag;
	}

	public static Quest readQuest(Chapter chapter, CompoundTag tag, HolderLookup.Provider provider) {
		var quest = new Quest(chapter);
		quest.id = IdUtil.parseFileId(tag.getString("id"));
		// A missing or unparsable id reads as 0; a fresh random id replaces it and idsChanged
		// records that the file now differs from disk.
		if (quest.id == 0L) {
			quest.id = IdUtil.random();
			chapter.file.idsChanged = true;
		}

		quest.readData(tag, provider);
		readQuestChildren(quest, tag, provider);
		return quest;
	}

	/** Re-reads only the tasks and rewards of {@code quest} from {@code tag}, keeping its own fields
	 *  untouched. */
	public static void readQuestChildren(Quest quest, CompoundTag tag, HolderLookup.Provider provider) {
		// Both lists are emptied first, so a tag without "tasks" or "rewards" leaves the quest
		// with none rather than keeping the old ones.
		quest.tasks.clear();
		quest.rewards.clear();

		// Entries that are not compounds are not returned.
		var taskList = tag.getList("tasks", Tag.TAG_COMPOUND);

		for (int i = 0; i < taskList.size(); i++) {
			var task = readTask(quest, taskList.getCompound(i), provider);
			// Entries of unknown type are dropped with a warning, so the next save writes the
			// quest without them.
			if (task != null) {
				quest.tasks.add(task);
			}
		}

		var rewardList = tag.getList("rewards", Tag.TAG_COMPOUND);

		for (int i = 0; i < rewardList.size(); i++) {
			var reward = readReward(quest, rewardList.getCompound(i), provider);
			if (reward != null) {
				quest.rewards.add(reward);
			}
		}
	}

	public static Task readTask(Quest quest, CompoundTag tag, HolderLookup.Provider provider) {
		var type = TaskTypes.get(tag.getString("type"));
		if (type == null) {
			LOGGER.warn("Unknown task type '{}' in quest {}", tag.getString("type"), quest.getCodeString());
			return null;
		}

		var task = type.create(quest);
		task.id = IdUtil.parseFileId(tag.getString("id"));
		if (task.id == 0L) {
			task.id = IdUtil.random();
			quest.chapter.file.idsChanged = true;
		}

		task.readData(tag, provider);
		return task;
	}

	public static Reward readReward(Quest quest, CompoundTag tag, HolderLookup.Provider provider) {
		var type = RewardTypes.get(tag.getString("type"));
		if (type == null) {
			LOGGER.warn("Unknown reward type '{}' in quest {}", tag.getString("type"), quest.getCodeString());
			return null;
		}

		var reward = type.create(quest);
		reward.id = IdUtil.parseFileId(tag.getString("id"));
		if (reward.id == 0L) {
			reward.id = IdUtil.random();
			quest.chapter.file.idsChanged = true;
		}

		reward.readData(tag, provider);
		return reward;
	}

	// === chapter file: chapter properties + its quests and their tasks/rewards =====================

	public static CompoundTag writeChapter(Chapter chapter, HolderLookup.Provider provider) {
		var tag = new CompoundTag();
		chapter.writeData(tag, provider);
		// Written on every save so that load can restore chapter order regardless of how the
		// directory lists the files.
		tag.putInt("order_index", chapter.getIndex());

		var quests = new ListTag();

		for (var quest : chapter.quests) {
			quests.add(writeQuest(quest, provider));
		}

		tag.put("quests", quests);
		return tag;
	}

	public static Chapter readChapter(QuestFile file, CompoundTag tag, HolderLookup.Provider provider) {
		var chapter = new Chapter(file);
		chapter.id = IdUtil.parseFileId(tag.getString("id"));
		if (chapter.id == 0L) {
			chapter.id = IdUtil.random();
			file.idsChanged = true;
		}

		chapter.readData(tag, provider);

		var quests = tag.getList("quests", Tag.TAG_COMPOUND);

		for (int i = 0; i < quests.size(); i++) {
			// Unlike tasks and rewards, quests have no type lookup, so every entry becomes a
			// quest.
			chapter.quests.add(readQuest(chapter, quests.getCompound(i), provider));
		}

		return chapter;
	}

	// === file data =================================================================================

	/** File properties plus the chapter-group structure ({@code data.snbt}). */
	public static CompoundTag writeFileData(QuestFile file, HolderLookup.Provider provider) {
		var tag = new CompoundTag();
		file.writeData(tag, provider);

		var chapterGroups = new ListTag();

		for (var cg : file.chapterGroups) {
			var t = new CompoundTag();
			cg.writeData(t, provider);
			chapterGroups.add(t);
		}

		tag.put("chapter_groups", chapterGroups);
		return tag;
	}

	/** Clears and repopulates the chapter groups. */
	public static void readFileData(QuestFile file, CompoundTag tag, HolderLookup.Provider provider) {
		file.readData(tag, provider);
		// Cleared after file.readData so groups from an earlier read never survive alongside the
		// new ones.
		file.chapterGroups.clear();

		var chapterGroups = tag.getList("chapter_groups", Tag.TAG_COMPOUND);

		for (int i = 0; i < chapterGroups.size(); i++) {
			var t = chapterGroups.getCompound(i);
			var cg = new ChapterGroup(file);
			cg.id = IdUtil.parseFileId(t.getString("id"));
			if (cg.id == 0L) {
				cg.id = IdUtil.random();
				file.idsChanged = true;
			}

			cg.readData(t, provider);
			file.chapterGroups.add(cg);
		}
	}

	// === reward table ==============================================================================

	public static CompoundTag writeRewardTable(RewardTable table, HolderLookup.Provider provider) {
		var tag = new CompoundTag();
		table.writeData(tag, provider);
		return tag;
	}

	public static RewardTable readRewardTable(QuestFile file, CompoundTag tag, HolderLookup.Provider provider) {
		var table = new RewardTable(file);
		table.id = IdUtil.parseFileId(tag.getString("id"));
		if (table.id == 0L) {
			table.id = IdUtil.random();
			file.idsChanged = true;
		}

		table.readData(tag, provider);
		return table;
	}

	// === network sync ==============================================================================

	/** A full snapshot, with every quest inlined in its chapter. */
	public static CompoundTag toNetwork(QuestFile file, HolderLookup.Provider provider) {
		var tag = new CompoundTag();

		tag.put("data", writeFileData(file, provider));

		var chapters = new ListTag();

		for (var chapter : file.chapters) {
			chapters.add(writeChapter(chapter, provider));
		}

		tag.put("chapters", chapters);

		var rewardTables = new ListTag();

		for (var table : file.rewardTables) {
			rewardTables.add(writeRewardTable(table, provider));
		}

		tag.put("reward_tables", rewardTables);
		return tag;
	}

	public static QuestFile fromNetwork(CompoundTag tag, HolderLookup.Provider provider) {
		var file = new QuestFile();

		// A missing "data" compound reads as empty, leaving the new file's defaults in place.
		readFileData(file, tag.getCompound("data"), provider);

		var chapters = tag.getList("chapters", Tag.TAG_COMPOUND);

		for (int i = 0; i < chapters.size(); i++) {
			file.chapters.add(readChapter(file, chapters.getCompound(i), provider));
		}

		var rewardTables = tag.getList("reward_tables", Tag.TAG_COMPOUND);

		for (int i = 0; i < rewardTables.size(); i++) {
			file.rewardTables.add(readRewardTable(file, rewardTables.getCompound(i), provider));
		}

		// Runs only after chapters and reward tables are all added, so it sees the complete tree.
		file.refresh();
		return file;
	}

	// === disk ======================================================================================

	/** Loads a quest folder (see the class documentation). Returns null when the folder holds
	 *  nothing yet. */
	public static QuestFile load(Path dir, HolderLookup.Provider provider) throws IOException {
		var dataPath = dir.resolve("data.snbt");
		var chapterFiles = list(dir.resolve("chapters"));
		var rewardTableFiles = list(dir.resolve("reward_tables"));

		// An absent folder or subfolders count as empty, since list returns an empty list for a
		// non-directory.
		if (!Files.exists(dataPath) && chapterFiles.isEmpty() && rewardTableFiles.isEmpty()) {
			return null;
		}

		var file = new QuestFile();

		if (Files.exists(dataPath)) {
			readFileData(file, SNBT.read(dataPath), provider);
		} else {
			LOGGER.warn("{} is missing, using the default quest book settings", dataPath);
		}

		// Order comes from order_index, not from the file listing.
		var chapters = new ArrayList<CompoundTag>();

		for (var path : chapterFiles) {
			// A chapter that fails to read is logged and skipped; the rest of the folder still
			// loads.
			try {
				var tag = SNBT.read(path);
				// Kept in memory so a save writes back to the same file instead of deriving a name.
				tag.putString("filename", stripExt(path));
				chapters.add(tag);
			} catch (IOException ex) {
				LOGGER.error("Failed to load chapter {}: {}", path.getFileName(), ex.getMessage());
			}
		}

		// The sort is stable, so chapters with equal or missing order_index keep their
		// alphabetical file order.
		chapters.sort(Comparator.comparingInt(tag -> tag.getInt("order_index")));

		for (var tag : chapters) {
			file.chapters.add(readChapter(file, tag, provider));
		}

		for (var path : rewardTableFiles) {
			try {
				var tag = SNBT.read(path);
				tag.putString("filename", stripExt(path));
				file.rewardTables.add(readRewardTable(file, tag, provider));
			} catch (IOException ex) {
				LOGGER.error("Failed to load reward table {}: {}", path.getFileName(), ex.getMessage());
			}
		}

		// Reward tables have no order_index; their order is by filename alone.
		file.rewardTables.sort(Comparator.comparing(t -> t.filename));

		// Objects loaded from separate files may share ids; give every clash a fresh one.
		fixDuplicateIds(file);

		file.refresh();
		return file;
	}

	private static void fixDuplicateIds(QuestFile file) {
		var seen = new HashSet<Long>();
		// id 1 is treated as already taken
		seen.add(1L);

		// Order matters: when two objects share an id, the one reached first keeps it and later
		// ones are renumbered.
		var objects = new ArrayList<QuestObjectBase>(file.chapterGroups);

		for (var c : file.chapters) {
			objects.add(c);

			for (var q : c.quests) {
				objects.add(q);
				objects.addAll(q.tasks);
				objects.addAll(q.rewards);
			}
		}

		objects.addAll(file.rewardTables);

		for (var object : objects) {
			// Loops because a random replacement could itself already be taken; 0 is never
			// accepted.
			while (object.id == 0L || !seen.add(object.id)) {
				LOGGER.warn("Duplicate quest object id {} ({}), assigning a new one", object.getCodeString(), object.getObjectType());
				object.id = IdUtil.random();
				file.idsChanged = true;
			}
		}
	}

	private static List<Path> list(Path dir) throws IOException {
		if (!Files.isDirectory(dir)) {
			return List.of();
		}

		try (Stream<Path> stream = Files.list(dir)) {
			// Sorted so the listing order is deterministic across platforms.
			return stream.filter(p -> p.getFileName().toString().endsWith(".snbt")).sorted().toList();
		}
	}

	private static String stripExt(Path path) {
		var name = path.getFileName().toString();
		// 5 is the length of ".snbt".
		return name.endsWith(".snbt") ? name.substring(0, name.length() - 5) : name;
	}

	/** Writes the whole tree. */
	public static void saveAll(QuestFile file, Path dir, HolderLookup.Provider provider) throws IOException {
		Files.createDirectories(dir);
		// Data is written before chapters and tables; a failure there throws before any chapter
		// file is touched.
		saveData(file, dir, provider);

		for (var chapter : file.chapters) {
			saveChapter(chapter, dir, provider);
		}

		for (var table : file.rewardTables) {
			saveRewardTable(table, dir, provider);
		}
	}

	/** File properties and the chapter groups. */
	public static void saveData(QuestFile file, Path dir, HolderLookup.Provider provider) throws IOException {
		SNBT.write(dir.resolve("data.snbt"), writeFileData(file, provider));
	}

	/** One chapter file, its filename assigned on first save. */
	public static void saveChapter(Chapter chapter, Path dir, HolderLookup.Provider provider) throws IOException {
		// Must run before fileIn, which needs a non-empty filename.
		ensureFilename(chapter.file, chapter, dir);
		SNBT.write(fileIn(dir, "chapters", chapter.filename), writeChapter(chapter, provider));
	}

	/** Path of {@code filename}.snbt directly inside {@code dir/sub}. */
	private static Path fileIn(Path dir, String sub, String filename) throws IOException {
		var base = dir.resolve(sub).toAbsolutePath().normalize();
		var path = base.resolve(filename + ".snbt").normalize();

		// Rejects names that would leave the subfolder, such as "../x" or names containing a
		// separator.
		if (!base.equals(path.getParent())) {
			throw new IOException("Invalid file name: " + filename);
		}

		return path;
	}

	/** Deletes the file of a chapter, using the filename it was saved under. No-op for chapters
	 *  that were never saved. */
	public static void deleteChapterFile(Chapter chapter, Path dir) throws IOException {
		// An empty filename means the chapter has no file yet.
		if (!chapter.filename.isEmpty()) {
			Files.deleteIfExists(fileIn(dir, "chapters", chapter.filename));
		}
	}

	/** One reward table file, its filename assigned on first save. */
	public static void saveRewardTable(RewardTable table, Path dir, HolderLookup.Provider provider) throws IOException {
		ensureFilename(table.file, table, dir);
		SNBT.write(fileIn(dir, "reward_tables", table.filename), writeRewardTable(table, provider));
	}

	/** Reward table counterpart of {@link #deleteChapterFile}. */
	public static void deleteRewardTableFile(RewardTable table, Path dir) throws IOException {
		if (!table.filename.isEmpty()) {
			Files.deleteIfExists(fileIn(dir, "reward_tables", table.filename));
		}
	}

	/** Keeps whatever filename was loaded from disk or assigned by an earlier save, so a title
	 *  rename never renames the file. */
	public static void ensureFilename(QuestFile file, Chapter chapter, Path dir) {
		if (!chapter.filename.isEmpty()) {
			return;
		}

		// Names already on disk are reserved too, so a new chapter never overwrites a file that
		// belongs to no loaded chapter.
		var used = existingNames(dir.resolve("chapters"));

		for (var c : file.chapters) {
			if (c != chapter) {
				// The chapter's own empty filename is excluded; an empty name in the set is
				// harmless since uniqueName never returns "".
				used.add(c.filename);
			}
		}

		chapter.filename = uniqueName(chapter.title.isEmpty() ? "chapter" : chapter.title, used);
	}

	public static void ensureFilename(QuestFile file, RewardTable table, Path dir) {
		if (!table.filename.isEmpty()) {
			return;
		}

		var used = existingNames(dir.resolve("reward_tables"));

		for (var t : file.rewardTables) {
			if (t != table) {
				used.add(t.filename);
			}
		}

		table.filename = uniqueName(table.title.isEmpty() ? "reward_table" : table.title, used);
	}

	private static Set<String> existingNames(Path subdir) {
		var used = new HashSet<String>();

		try {
			for (var path : list(subdir)) {
				used.add(stripExt(path));
			}
		} catch (IOException ex) {
			// A listing failure is logged and only the in-memory names are used.
			LOGGER.warn("Could not list {}", subdir, ex);
		}

		return used;
	}

	public static String uniqueName(String title, Set<String> used) {
		// Formatting codes are stripped before slugging; e.g. "My Quest!" becomes "my_quest".
		var name = TextUtil.stripCodes(title)
						   .toLowerCase(Locale.ROOT)
						   .replaceAll("[^a-z0-9_]+", "_")
						   .replaceAll("_+", "_")
						   .replaceAll("^_|_$", "");

		if (name.isEmpty()) {
			// Happens when the title holds no letters or digits, e.g. "!!!".
			name = "file";
		}

		if (name.length() > 48) {
			// Truncated before suffixing, so a clash can yield up to 48 characters plus "_N".
			name = name.substring(0, 48);
		}

		var base = name;
		int i = 2;

		// Suffixes start at 2: "intro", then "intro_2", "intro_3".
		while (used.contains(name)) {
			name = base + "_" + i++;
		}

		return name;
	}
}
