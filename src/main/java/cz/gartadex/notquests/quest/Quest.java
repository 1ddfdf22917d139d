package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.util.IdUtil;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A node in a chapter's graph, holding tasks to do and rewards to claim.
 *
 * <p>Tasks and rewards are saved by QuestFileIO; writeData and readData only cover the quest's
 * own properties, so an edit never touches them.</p>
 */
public class Quest extends QuestObjectBase {
	public Chapter chapter; // changes when the quest is moved to another chapter
	public double x;
	public double y;
	public double size = 1D;
	public QuestShape shape = QuestShape.DEFAULT; // DEFAULT -> chapter setting
	public String subtitle = "";
	public List<String> description = new ArrayList<>();
	public final List<Task> tasks = new ArrayList<>();
	public final List<Reward> rewards = new ArrayList<>();
	/** Ids of quests or chapters this quest depends on. */
	public final LongArrayList dependencies = new LongArrayList();
	public DependencyRequirement dependencyRequirement = DependencyRequirement.ALL_COMPLETED;
	/** 0 means the dependency requirement decides how many are needed. */
	public int minRequiredDependencies = 0;
	public ProgressionMode progressionMode = ProgressionMode.DEFAULT; // DEFAULT -> chapter setting
	public boolean optional = false;
	public boolean invisible = false;
	public boolean hideUntilDepsComplete = false;
	public boolean hideDependencyLines = false;
	public boolean hideDetailsUntilStartable = false;
	public boolean canRepeat = false;
	public boolean disableToast = false;

	public Quest(Chapter c) {
		chapter = c;
	}

	@Override
	public QuestObjectType getObjectType() {
		return QuestObjectType.QUEST;
	}

	@Override
	public QuestFile getQuestFile() {
		return chapter.file;
	}

	@Override
	public Component getAltTitle() {
		// An untitled quest is named after its first task.
		return tasks.isEmpty() ? Component.translatable("notquests.unnamed_quest") : tasks.get(0).getTitle();
	}

	@Override
	public ItemStack getAltIcon() {
		return tasks.isEmpty() ? super.getAltIcon() : tasks.get(0).getIcon();
	}

	public QuestShape getShape() {
		return shape == QuestShape.DEFAULT ? chapter.getDefaultShape() : shape;
	}

	public ProgressionMode getProgressionMode() {
		return progressionMode == ProgressionMode.DEFAULT ? chapter.getProgressionMode() : progressionMode;
	}

	/**
	 * Whether this quest needs {@code quest}, directly or through other quests. Chapter
	 * dependencies are not followed.
	 */
	public boolean dependsOn(Quest quest) {
		QuestFile file = getQuestFile();
		// The visited set keeps a loop already present in the file from spinning forever.
		LongOpenHashSet visited = new LongOpenHashSet();
		LongArrayList open = new LongArrayList(dependencies);

		while (!open.isEmpty()) {
			long d = open.popLong();

			if (d == quest.id) {
				return true;
			}

			if (visited.add(d)) {
				Quest dq = file.getQuest(d);

				if (dq != null) {
					open.addAll(dq.dependencies);
				}
			}
		}

		return false;
	}

	@Override
	public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
		super.writeData(nbt, provider);

		nbt.putDouble("x", x);
		nbt.putDouble("y", y);

		if (size != 1D) {
			nbt.putDouble("size", size);
		}

		if (shape != QuestShape.DEFAULT) {
			nbt.putString("shape", shape.id());
		}

		if (!subtitle.isEmpty()) {
			nbt.putString("subtitle", subtitle);
		}

		if (!description.isEmpty()) {
			ListTag desc = new ListTag();

			for (String line : description) {
				desc.add(StringTag.valueOf(line));
			}

			nbt.put("description", desc);
		}

		if (!dependencies.isEmpty()) {
			ListTag deps = new ListTag();

			for (int i = 0; i < dependencies.size(); i++) {
				deps.add(StringTag.valueOf(IdUtil.toHex(dependencies.getLong(i))));
			}

			nbt.put("dependencies", deps);
		}

		if (dependencyRequirement != DependencyRequirement.ALL_COMPLETED) {
			nbt.putString("dependency_requirement", dependencyRequirement.id());
		}

		if (minRequiredDependencies != 0) {
			nbt.putInt("min_required_dependencies", minRequiredDependencies);
		}

		if (progressionMode != ProgressionMode.DEFAULT) {
			nbt.putString("progression_mode", progressionMode.id());
		}

		if (optional) {
			nbt.putBoolean("optional", true);
		}

		if (invisible) {
			nbt.putBoolean("invisible", true);
		}

		if (hideUntilDepsComplete) {
			nbt.putBoolean("hide_until_deps_complete", true);
		}

		if (hideDependencyLines) {
			nbt.putBoolean("hide_dependency_lines", true);
		}

		if (hideDetailsUntilStartable) {
			nbt.putBoolean("hide_details_until_startable", true);
		}

		if (canRepeat) {
			nbt.putBoolean("can_repeat", true);
		}

		if (disableToast) {
			nbt.putBoolean("disable_toast", true);
		}
	}

	@Override
	public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
		super.readData(nbt, provider);

		x = nbt.getDouble("x");
		y = nbt.getDouble("y");
		// A missing size is 1; stored sizes are clamped to the config range.
		size = nbt.contains("size") ? Math.max(0.5D, Math.min(3D, nbt.getDouble("size"))) : 1D;
		shape = QuestShape.byId(nbt.getString("shape"));
		subtitle = nbt.getString("subtitle");

		description = new ArrayList<>();

		// Like the chapter subtitle, accepted as one newline-separated string or a list of strings.
		if (nbt.contains("description", Tag.TAG_STRING)) {
			description.addAll(Arrays.asList(nbt.getString("description").split("\n", -1)));
		} else {
			ListTag list = nbt.getList("description", Tag.TAG_STRING);

			for (int i = 0; i < list.size(); i++) {
				description.add(list.getString(i));
			}
		}

		dependencies.clear();
		ListTag deps = nbt.getList("dependencies", Tag.TAG_STRING);

		for (int i = 0; i < deps.size(); i++) {
			// Hex or named ids; unreadable entries (0) and repeats are dropped.
			long d = IdUtil.parseFileId(deps.getString(i));

			if (d != 0L && !dependencies.contains(d)) {
				dependencies.add(d);
			}
		}

		dependencyRequirement = DependencyRequirement.byId(nbt.getString("dependency_requirement"));
		minRequiredDependencies = Math.max(0, nbt.getInt("min_required_dependencies"));
		progressionMode = ProgressionMode.byId(nbt.getString("progression_mode"));
		optional = nbt.getBoolean("optional");
		invisible = nbt.getBoolean("invisible");
		hideUntilDepsComplete = nbt.getBoolean("hide_until_deps_complete");
		hideDependencyLines = nbt.getBoolean("hide_dependency_lines");
		hideDetailsUntilStartable = nbt.getBoolean("hide_details_until_startable");
		canRepeat = nbt.getBoolean("can_repeat");
		disableToast = nbt.getBoolean("disable_toast");
	}

	@Override
	public void fillConfig(ConfigGroup config) {
		super.fillConfig(config);
		config.addString("subtitle", subtitle, "", v -> subtitle = v);
		config.addTextList("description", description, v -> description = v);
		config.addDouble("size", size, 1D, 0.5D, 3D, v -> size = v);
		config.addEnum("shape", shape, QuestShape.DEFAULT, QuestShape.VALUES, v -> shape = v);
		config.addEnum("dependency_requirement", dependencyRequirement, DependencyRequirement.ALL_COMPLETED, DependencyRequirement.VALUES, v -> dependencyRequirement = v);
		config.addInt("min_required_dependencies", minRequiredDependencies, 0, 0, 1000, v -> minRequiredDependencies = v);
		config.addEnum("progression_mode", progressionMode, ProgressionMode.DEFAULT, ProgressionMode.VALUES, v -> progressionMode = v);
		config.addBool("optional", optional, false, v -> optional = v);
		config.addBool("invisible", invisible, false, v -> invisible = v);
		config.addBool("hide_until_deps_complete", hideUntilDepsComplete, false, v -> hideUntilDepsComplete = v);
		config.addBool("hide_dependency_lines", hideDependencyLines, false, v -> hideDependencyLines = v);
		config.addBool("hide_details_until_startable", hideDetailsUntilStartable, false, v -> hideDetailsUntilStartable = v);
		config.addBool("can_repeat", canRepeat, false, v -> canRepeat = v);
		config.addBool("disable_toast", disableToast, false, v -> disableToast = v);
	}
}
