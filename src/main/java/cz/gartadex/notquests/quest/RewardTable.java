/*
 * Weighted item pool owned by one quest file. roll and chanceString both work from
 * totalWeight(true), so the empty weight competes with the entries for every draw. writeData and
 * readData add the filename, entries, empty weight, loot size and tooltip flag to the base id,
 * title and icon.
 */
package cz.gartadex.notquests.quest;

import cz.gartadex.notquests.config.ConfigGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A weighted pool of items; a roll of {@code empty_weight} gives nothing at all. */
public class RewardTable extends QuestObjectBase {
	/**
	 * Owning quest file, fixed at construction and returned by getQuestFile.
	 */
	public final QuestFile file;
	/** File this table is saved under, assigned from the title on first save and then kept. */
	public String filename = "";
	public List<WeightedItem> entries = new ArrayList<>();
	public int emptyWeight = 0;
	/**
	 * readData raises any stored value below 1 to 1, and also uses 1 when the key is absent.
	 */
	public int lootSize = 1;
	public boolean hideTooltip = false;

	public RewardTable(QuestFile f) {
		file = f;
	}

	@Override
	public QuestObjectType getObjectType() {
		return QuestObjectType.REWARD_TABLE;
	}

	@Override
	public QuestFile getQuestFile() {
		return file;
	}

	@Override
	public Component getAltTitle() {
		return Component.translatable("notquests.unnamed_reward_table");
	}

	@Override
	public ItemStack getAltIcon() {
		return new ItemStack(Items.CHEST);
	}

	/**
	 * Sums the entry weights and adds emptyWeight only when includeEmpty is set; for example,
	 * weights 3 and 5 with emptyWeight 2 give 10, or 8 without the empty weight.
	 */
	public int totalWeight(boolean includeEmpty) {
		int w = includeEmpty ? emptyWeight : 0;

		for (var e : entries) {
			w += e.weight;
		}

		return w;
	}

	/** Rolls one entry, returns null for the empty roll. */
	public WeightedItem roll(RandomSource random) {
		int total = totalWeight(true);

		// With no weight at all nothing can be drawn, and nextInt needs a positive bound.
		if (total <= 0) {
			return null;
		}

		// Draws r in [0, total) and subtracts weights in list order until r goes negative. With
		// weights 3 and 5 and emptyWeight 2, r of 0–2 picks the first entry, 3–7 the second, and
		// 8–9 passes every entry.
		int r = random.nextInt(total);

		for (var e : entries) {
			r -= e.weight;

			if (r < 0) {
				return e;
			}
		}

		// Reached when r falls in the trailing emptyWeight range.
		return null;
	}

	/** Human readable chance of an entry. */
	public String chanceString(WeightedItem entry) {
		int total = totalWeight(true);

		if (total <= 0) {
			return "0%";
		}

		// Percentage of the total including the empty weight; at 10% or more it has no decimals,
		// below that one decimal, so 5 of 10 gives 50% and 1 of 40 gives 2.5%.
		double c = entry.weight * 100D / total;
		return c >= 10D ? String.format(Locale.ROOT, "%.0f%%", c) : String.format(Locale.ROOT, "%.1f%%", c);
	}

	@Override
	public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
		super.writeData(tag, provider);

		// Written even when empty, so reading the tag back restores the same value.
		tag.putString("filename", filename);

		var list = new ListTag();

		for (var e : entries) {
			list.add(e.write(provider));
		}

		tag.put("rewards", list);

		// Left out when 0, which still round-trips because getInt reads a missing key as 0.
		if (emptyWeight != 0) {
			tag.putInt("empty_weight", emptyWeight);
		}

		tag.putInt("loot_size", lootSize);

		if (hideTooltip) {
			tag.putBoolean("hide_tooltip", true);
		}
	}

	@Override
	public void readData(CompoundTag tag, HolderLookup.Provider provider) {
		super.readData(tag, provider);

		// Only read when present, otherwise the current filename is kept.
		if (tag.contains("filename")) {
			filename = tag.getString("filename");
		}

		// Replaces the list instead of clearing it, and drops any entry whose stack is empty.
		entries = new ArrayList<>();
		var list = tag.getList("rewards", Tag.TAG_COMPOUND);

		for (int i = 0; i < list.size(); i++) {
			var e = WeightedItem.read(list.getCompound(i), provider);

			if (!e.stack.isEmpty()) {
				entries.add(e);
			}
		}

		emptyWeight = tag.getInt("empty_weight");
		lootSize = tag.contains("loot_size") ? Math.max(1, tag.getInt("loot_size")) : 1;
		hideTooltip = tag.getBoolean("hide_tooltip");
	}

	@Override
	public void fillConfig(ConfigGroup group) {
		super.fillConfig(group);

		// Each setter replaces the field directly when the config is applied.
		group.addWeightedItems("entries", entries, v -> entries = v);
		group.addInt("empty_weight", emptyWeight, 0, 0, 100000, v -> emptyWeight = v);
		group.addInt("loot_size", lootSize, 1, 1, 100, v -> lootSize = v);
		group.addBool("hide_tooltip", hideTooltip, false, v -> hideTooltip = v);
	}
}
