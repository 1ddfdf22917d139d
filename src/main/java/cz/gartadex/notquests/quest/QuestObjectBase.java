/*
 * Abstract base for every quest object, holding its id, an optional title and an optional icon.
 * When the title or icon is empty, getTitle and getIcon fall back to getAltTitle and getAltIcon,
 * which subclasses supply. writeData and readData store the title and icon in NBT, and subclasses
 * such as RewardTable call super before adding their own keys. fillConfig exposes the same two
 * fields for editing.
 */
package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.util.IdUtil;
import cz.gartadex.notquests.util.ItemUtil;
import cz.gartadex.notquests.util.TextUtil;

import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public abstract class QuestObjectBase {
	public long id;
	public String title = "";
	public ItemStack icon = ItemStack.EMPTY;

	public abstract QuestObjectType getObjectType();

	public abstract QuestFile getQuestFile();

	public String getCodeString() {
		return IdUtil.toHex(id);
	}

	/**
	 * The id is written as hex text on every call, but the title only when it is set, so an
	 * untitled object carries no title key.
	 */
	public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
		tag.putString("id", IdUtil.toHex(id));

		if (!title.isEmpty()) {
			tag.putString("title", title);
		}

		ItemUtil.put(tag, "icon", icon, provider);
	}

	/**
	 * The id is not read here and is left as it is; a missing title key reads back as the empty
	 * string, which getTitle treats as unset.
	 */
	public void readData(CompoundTag tag, HolderLookup.Provider provider) {
		title = tag.getString("title");
		icon = ItemUtil.get(tag, "icon", provider);
	}

	/** All properties written into a fresh tag. */
	public CompoundTag saveProps(HolderLookup.Provider provider) {
		var tag = new CompoundTag();
		writeData(tag, provider);
		return tag;
	}

	public final Component getTitle() {
		return title.isEmpty() ? getAltTitle() : TextUtil.parse(title);
	}

	public abstract Component getAltTitle();

	public final ItemStack getIcon() {
		return icon.isEmpty() ? getAltIcon() : icon;
	}

	/**
	 * Book by default; RewardTable overrides this with a chest.
	 */
	public ItemStack getAltIcon() {
		return new ItemStack(Items.BOOK);
	}

	/** True when an explicit {@code icon} property is set. */
	public boolean hasCustomIcon() {
		return !icon.isEmpty();
	}

	/**
	 * Each setter writes straight back into the field, so applying the group changes this object
	 * in place.
	 */
	public void fillConfig(ConfigGroup group) {
		group.addString("title", title, "", v -> title = v);
		group.addItem("icon", icon, true, v -> icon = v).emptyLabel = "notquests.default";
	}

	/**
	 * Builds a key from the lower-cased enum name, for example REWARD_TABLE gives
	 * notquests.object.reward_table.
	 */
	public Component getTypeName() {
		return Component.translatable("notquests.object." + getObjectType().name().toLowerCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return getObjectType() + "#" + getCodeString();
	}
}
