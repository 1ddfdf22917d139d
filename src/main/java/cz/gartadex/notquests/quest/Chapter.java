/*
 * Represents a chapter: a list of quests plus display and progression settings that can fall back
 * to the owning quest file's values. writeData stores only non-default values, and readData
 * rebuilds every field, so a key that is absent resets the field rather than keeping its old
 * value. fillConfig exposes the same fields for editing. The chapter group choice offers "none"
 * plus each group currently in the file.
 */
package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.util.IdUtil;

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
 * A group of quests.
 *
 * <p>Other quests can depend on a chapter; such a dependency is met once the
 * chapter is completed.</p>
 */
public class Chapter extends QuestObjectBase {
	public final QuestFile file;
	public String filename; // file name
	/**
	 * A value of 0 means no group. writeData leaves the key out in that case.
	 */
	public long group; // chapter group id, 0 for none
	public List<String> subtitle;
	public QuestShape defaultQuestShape; // DEFAULT -> file setting
	public ProgressionMode progressionMode; // DEFAULT -> file setting
	public boolean alwaysInvisible;
	public boolean hideDependencyLines;

	/**
	 * Order matters: getAltIcon takes the first quest with a non-empty icon.
	 */
	public final List<Quest> quests;

	public Chapter(QuestFile f) {
		file = f;
		filename = "";
		group = 0L;
		subtitle = new ArrayList<>();
		defaultQuestShape = QuestShape.DEFAULT;
		progressionMode = ProgressionMode.DEFAULT;
		alwaysInvisible = false;
		hideDependencyLines = false;
		quests = new ArrayList<>();
	}

	@Override
	public QuestObjectType getObjectType() {
		return QuestObjectType.CHAPTER;
	}

	@Override
	public QuestFile getQuestFile() {
		return file;
	}

	@Override
	public Component getAltTitle() {
		return Component.translatable("notquests.unnamed_chapter");
	}

	@Override
	public ItemStack getAltIcon() {
		// show the first real icon of a quest
		for (Quest quest : quests) {
			ItemStack icon = quest.getIcon();

			if (!icon.isEmpty()) {
				return icon;
			}
		}

		return super.getAltIcon();
	}

	public QuestShape getDefaultShape() {
		// The DEFAULT value is resolved against the file each time it is called, so changing the
		// file's default affects every chapter still set to DEFAULT.
		return defaultQuestShape == QuestShape.DEFAULT ? file.defaultQuestShape : defaultQuestShape;
	}

	public ProgressionMode getProgressionMode() {
		return progressionMode == ProgressionMode.DEFAULT ? file.progressionMode : progressionMode;
	}

	/** Index of the chapter in the file. */
	public int getIndex() {
		// Scans the file's chapter list each call. The result is -1 if the chapter is not in that
		// list.
		return file.chapters.indexOf(this);
	}

	@Override
	public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
		super.writeData(nbt, provider);

		nbt.putString("filename", filename);

		if (group != 0L) {
			nbt.putString("group", IdUtil.toHex(group));
		}

		// An empty subtitle is left out. readData then finds neither a string nor a list and
		// leaves the subtitle empty.
		if (!subtitle.isEmpty()) {
			ListTag sub = new ListTag();

			for (String line : subtitle) {
				sub.add(StringTag.valueOf(line));
			}

			nbt.put("subtitle", sub);
		}

		if (defaultQuestShape != QuestShape.DEFAULT) {
			nbt.putString("default_quest_shape", defaultQuestShape.id());
		}

		if (progressionMode != ProgressionMode.DEFAULT) {
			nbt.putString("progression_mode", progressionMode.id());
		}

		if (alwaysInvisible) {
			nbt.putBoolean("always_invisible", true);
		}

		if (hideDependencyLines) {
			nbt.putBoolean("hide_dependency_lines", true);
		}
	}

	@Override
	public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
		super.readData(nbt, provider);

		if (nbt.contains("filename")) {
			filename = nbt.getString("filename");
		}

		group = IdUtil.parseFileId(nbt.getString("group"));

		subtitle = new ArrayList<>();

		// A single string tag is also accepted and split on newlines. The -1 limit keeps trailing
		// empty lines, so "a\n" becomes two lines, "a" and "".
		if (nbt.contains("subtitle", Tag.TAG_STRING)) {
			subtitle.addAll(Arrays.asList(nbt.getString("subtitle").split("\n", -1)));
		} else {
			ListTag list = nbt.getList("subtitle", Tag.TAG_STRING);

			for (int i = 0; i < list.size(); i++) {
				subtitle.add(list.getString(i));
			}
		}

		defaultQuestShape = QuestShape.byId(nbt.getString("default_quest_shape"));
		progressionMode = ProgressionMode.byId(nbt.getString("progression_mode"));
		alwaysInvisible = nbt.getBoolean("always_invisible");
		hideDependencyLines = nbt.getBoolean("hide_dependency_lines");
	}

	@Override
	public void fillConfig(ConfigGroup config) {
		super.fillConfig(config);
		config.addTextList("subtitle", subtitle, v -> subtitle = v);

		List<Long> groupIds = new ArrayList<>();
		List<Component> groupNames = new ArrayList<>();
		// Id 0 is listed first, so "none" maps to the same value that means no group everywhere
		// else in this class.
		groupIds.add(0L);
		groupNames.add(Component.translatable("notquests.none"));

		for (ChapterGroup g : file.chapterGroups) {
			groupIds.add(g.id);
			groupNames.add(g.getTitle());
		}

		config.addChoice("group", group, groupIds, groupNames, v -> group = v);

		config.addEnum("default_quest_shape", defaultQuestShape, QuestShape.DEFAULT, QuestShape.VALUES, v -> defaultQuestShape = v);
		config.addEnum("progression_mode", progressionMode, ProgressionMode.DEFAULT, ProgressionMode.VALUES, v -> progressionMode = v);
		config.addBool("always_invisible", alwaysInvisible, false, v -> alwaysInvisible = v);
		config.addBool("hide_dependency_lines", hideDependencyLines, false, v -> hideDependencyLines = v);
	}
}
