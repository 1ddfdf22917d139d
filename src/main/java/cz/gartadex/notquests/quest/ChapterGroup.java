/*
 * A chapter group with no content of its own; chapters join it through their group id. Its
 * fallback icon is borrowed from the first chapter the file lists under this group.
 */
package cz.gartadex.notquests.quest;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Groups chapters together. */
public class ChapterGroup extends QuestObjectBase {
	public final QuestFile file;

	public ChapterGroup(QuestFile f) {
		file = f;
	}

	@Override
	public QuestObjectType getObjectType() {
		return QuestObjectType.CHAPTER_GROUP;
	}

	@Override
	public QuestFile getQuestFile() {
		return file;
	}

	@Override
	public Component getAltTitle() {
		return Component.translatable("notquests.unnamed_group");
	}

	@Override
	public ItemStack getAltIcon() {
		List<Chapter> list = file.getChaptersInGroup(id);
		// If the group has no chapters, it falls back to the base icon.
		return list.isEmpty() ? super.getAltIcon() : list.get(0).getIcon();
	}
}
