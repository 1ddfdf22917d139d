package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.ItemUtil;
import cz.gartadex.notquests.util.TextUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item task — required count of a specific item (or item tag) from inventory. Detection type:
 * checked passively from the inventory, the item is consumed (submitted), or it can only be
 * obtained from crafting.
 */
public class ItemTask extends Task {

    /** The required item to be counted from inventory — {@code EMPTY} means no item is set. */
    public ItemStack item = ItemStack.EMPTY;
    /** If a non-empty item tag is entered (#modid:tag), it is used instead of an exact item. */
    public String itemTag = "";
    /** Item count needed for task completion. */
    public long count = 1;
    /** If true, items are taken (submitted) from the player rather than detected passively. */
    public boolean consumeItems = false;
    /** If true, it cannot be passively detected nor submitted — only crafting completes the task. */
    public boolean onlyFromCrafting = false;
    /**
     * If false (default) any stack of the same item matches. If true, the components must
     * match as well.
     */
    public boolean matchComponents = false;

    /* Cache for the parsed tag key — rebuilt only when the item_tag string changes. */
    private TagKey<Item> cachedTag;
    private String cachedTagId;

    public ItemTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.ITEM;
    }

    @Override
    public long getMaxProgress() {
        return count;
    }

    /** Item is checked passively from the inventory (the default behavior). */
    public boolean isDetectable() {
        return !consumeItems && !onlyFromCrafting;
    }

    /** Item can be submitted (from inventory) to complete the task. */
    @Override
    public boolean isSubmittable() {
        return consumeItems && !onlyFromCrafting;
    }

    /** Cached item tag key — when the tag id can't be parsed, returns {@code null}. */
    private TagKey<Item> tagKey() {
        // The cache is keyed on the raw string, so an unparsable tag is parsed once and then
        // returns null until itemTag changes.
        if (!itemTag.equals(cachedTagId)) {
            cachedTagId = itemTag;
            ResourceLocation rl = TextUtil.rl(itemTag);
            cachedTag = rl == null ? null : TagKey.create(Registries.ITEM, rl);
        }
        return cachedTag;
    }

    /** If this item (a single item from inventory) matches the required item/tag. */
    public boolean matches(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // A non-empty tag takes priority over the item, and matchComponents is ignored for tags.
        if (!itemTag.isEmpty()) {
            TagKey<Item> key = tagKey();
            return key != null && stack.is(key);
        }
        // An empty or missing template item matches nothing, so a task with neither item nor tag
        // can never progress.
        if (item.isEmpty() || ItemUtil.isMissing(item)) return false;
        // No components (default) — only the same item. Otherwise exact item with the same components.
        return matchComponents ? ItemStack.isSameItemSameComponents(stack, item)
                : stack.is(item.getItem());
    }

    /** Number of matching items in the player inventory (without editing it). */
    public long countItems(Player player) {
        long total = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (matches(stack)) total += stack.getCount();
        }
        return total;
    }

    @Override
    public void submit(ServerQuestManager manager, Team team, ServerPlayer player) {
        // Only the remainder is taken; with count 64 and progress 50, at most 14 items are removed
        // across all slots.
        long needed = count - team.data.getProgress(this);
        if (needed <= 0) return;
        long removed = 0;
        Inventory inv = player.getInventory();
        // The loop stops as soon as enough is removed, so later matching slots are left untouched.
        for (int i = 0; i < inv.getContainerSize() && removed < needed; i++) {
            ItemStack stack = inv.getItem(i);
            if (matches(stack)) {
                // The cast is safe because the minimum is bounded by the stack count, which is an
                // int.
                int take = (int) Math.min(stack.getCount(), needed - removed);
                stack.shrink(take);
                removed += take;
            }
        }
        // Progress is added only for items actually removed; an inventory with no matches leaves
        // progress unchanged.
        if (removed > 0) {
            inv.setChanged();
            manager.addTaskProgress(team, this, removed);
        }
    }

    @Override
    public Component getAltTitle() {
        MutableComponent name;
        // The item name wins over the tag when both are set, matching the priority used for
        // display, not for matching.
        if (!item.isEmpty()) name = item.getHoverName().copy();
        else if (!itemTag.isEmpty())
            name = Component.translatable("notquests.task.item.any_tag",
                    "#" + itemTag);
        else name = Component.translatable("notquests.task.item.no_item");
        // A count of 1 shows the bare name; larger counts get a prefix such as "16x ".
        if (count > 1) return Component.literal(TextUtil.formatLong(count) + "x ").append(name);
        return name;
    }

    @Override
    public Component getProgressTitle() {
        if (!title.isEmpty()) return getTitle();
        if (!item.isEmpty()) return item.getHoverName();
        if (!itemTag.isEmpty()) return Component.literal("#" + itemTag);
        return getTitle();
    }

    @Override
    public ItemStack getAltIcon() {
        // The icon is always a single-item copy so the stored template is not shared or resized.
        if (!item.isEmpty()) return item.copyWithCount(1);
        if (!itemTag.isEmpty()) {
            ItemStack tagIcon = ItemUtil.firstOfTag(itemTag);
            if (!tagIcon.isEmpty()) return tagIcon;
        }
        return super.getAltIcon();
    }

    @Override
    public void addTooltip(List<Component> list,
                           TeamData data, boolean editMode) {
        if (!itemTag.isEmpty())
            list.add(Component
                    .translatable("notquests.task.item.accepts_tag", "#" + itemTag)
                    .withStyle(ChatFormatting.GRAY));
        // Short note about the detection type.
        if (onlyFromCrafting)
            list.add(Component.translatable("notquests.task.item.only_crafting")
                    .withStyle(ChatFormatting.GRAY));
        else if (consumeItems)
            list.add(Component.translatable("notquests.task.item.consumed")
                    .withStyle(ChatFormatting.GRAY));
        else
            list.add(Component.translatable("notquests.task.item.detected")
                    .withStyle(ChatFormatting.GRAY));
        super.addTooltip(list, data, editMode);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        // The item is always written, even when empty, while the flags are written only when true
        // to keep the tag small.
        ItemUtil.put(tag, "item", item, provider);
        if (!itemTag.isEmpty()) tag.putString("item_tag", itemTag);
        tag.putLong("count", count);
        if (consumeItems) tag.putBoolean("consume_items", true);
        if (onlyFromCrafting) tag.putBoolean("only_from_crafting", true);
        if (matchComponents) tag.putBoolean("match_components", true);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        item = ItemUtil.get(tag, "item", provider);
        // Counting uses each inventory stack's own size, so the template is forced to one to keep
        // it from carrying a count.
        if (!item.isEmpty() && item.getCount() != 1) item.setCount(1); // The item serves as a template.
        itemTag = tag.getString("item_tag");
        // A stored count below 1 is raised to 1, the same floor the configuration form enforces.
        count = tag.contains("count") ? Math.max(1, tag.getLong("count")) : 1;
        consumeItems = tag.getBoolean("consume_items");
        onlyFromCrafting = tag.getBoolean("only_from_crafting");
        matchComponents = tag.getBoolean("match_components");
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);

        group.addItem("item", item, true, v -> item = v.isEmpty() ? v : v.copyWithCount(1));
        // A leading '#' is stripped here because the display code adds it back.
        group.addId("item_tag", itemTag, "", IdKind.ITEM_TAG, v -> itemTag = v.startsWith("#") ? v.substring(1) : v);
        group.addLong("count", count, 1, 1, Long.MAX_VALUE, v -> count = v);
        group.addBool("consume_items", consumeItems, false, v -> consumeItems = v);
        group.addBool("only_from_crafting", onlyFromCrafting, false, v -> onlyFromCrafting = v);
        group.addBool("match_components", matchComponents, false, v -> matchComponents = v);
    }
}
