package cz.gartadex.notquests.util;

import com.mojang.logging.LogUtils;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Shared {@link ItemStack} <-> NBT/string helpers.
 *
 * Single-count items without custom components are stored as a namespaced id string for readability; anything else uses the full registry-codec NBT form (count, components, ...).
 * <p>
 * Items referencing an id that does not exist are not dropped: they become a {@link Items#BARRIER} stack named in red that carries the raw reference tag in {@link #MISSING}. That stack writes the
 * raw tag back unchanged.
 */
public final class ItemUtil {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Custom-data key holding the raw reference for an item whose id no longer exists.
     */
    private static final String MISSING = "notquests_missing";

    private ItemUtil() {}

    /**
     * Serializes a stack to its compact NBT representation (string id for plain single items).
     */
    public static Tag write(ItemStack stack, HolderLookup.Provider provider) {
        if (stack.isEmpty()) return StringTag.valueOf("");
        Tag missing = missingReference(stack);
        // The placeholder writes back the raw tag it was read from, so an item whose mod is absent
        // survives a save unchanged; copying keeps later edits out of the stack.
        if (missing != null) return missing.copy();
        // a single item without custom components round-trips through the bare id
        if (stack.getCount() == 1 && stack.getComponentsPatch().isEmpty()) {
            // Such a string reads back through fromId() as a count-1 stack with default
            // components, so nothing is lost.
            return StringTag.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        }
        // Counts above 99 are clamped to 99 before saving; smaller stacks are saved as they are.
        ItemStack copy = stack.getCount() > 99 ? stack.copyWithCount(99) : stack;
        return copy.save(provider);
    }

    /**
     * Deserializes a stack written by {@link #write}, {@link ItemStack#EMPTY} for invalid tags. Unknown ids come back as a {@link #missing barrier} that preserves the raw tag.
     */
    public static ItemStack read(Tag tag, HolderLookup.Provider provider) {
        if (tag instanceof StringTag s) {
            String id = s.getAsString().trim();
            if (id.isEmpty()) return ItemStack.EMPTY;
            ItemStack stack = fromId(id);
            // fromId() yields EMPTY for unknown ids and for air; only the unknown ones become placeholders
            return stack.isEmpty() && !isAir(id) ? missing(tag, id) : stack;
        }
        if (tag instanceof CompoundTag c) {
            ItemStack stack = ItemStack.parseOptional(provider, c);  // EMPTY for an unknown id
            String id = c.getString("id");
            // A compound without an "id" string gives an empty id here and reads as EMPTY, with no
            // placeholder.
            return stack.isEmpty() && !id.isEmpty() && !isAir(id) ? missing(tag, id) : stack;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns a count-1 stack, or EMPTY for null, blank, unparsable, unknown or air ids.
     */
    public static ItemStack fromId(String id) {
        if (id == null || id.isEmpty()) return ItemStack.EMPTY;
        ResourceLocation rl = ResourceLocation.tryParse(id.trim());
        if (rl == null) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.get(rl);
        // An unknown id resolves to air here, so it is indistinguishable from air at this point.
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * True only when {@code id} parses to the id of the air item.
     */
    private static boolean isAir(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id.trim());
        return rl != null && rl.equals(BuiltInRegistries.ITEM.getKey(Items.AIR));
    }

    /**
     * Whether {@code stack} is a placeholder for an unknown-id item (see the class doc). Writing it returns the raw reference.
     */
    public static boolean isMissing(ItemStack stack) {
        return missingReference(stack) != null;
    }

    /**
     * The preserved raw reference tag if {@code stack} is a {@link #missing placeholder}, else null. A real barrier carries no {@link #MISSING} key.
     */
    @Nullable
    private static Tag missingReference(ItemStack stack) {
        // Checking the item first skips the custom-data copy for every stack that is not a
        // barrier.
        if (!stack.is(Items.BARRIER)) return null;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        // A barrier counts as a placeholder only when it has the MISSING key; the returned tag
        // comes from a copy, so callers cannot alter the stack through it.
        return tag.contains(MISSING) ? tag.get(MISSING) : null;
    }

    /**
     * Placeholder for an unknown-id item: a red-named {@link Items#BARRIER} carrying the raw tag for lossless round-tripping (see the class doc).
     */
    private static ItemStack missing(Tag raw, String id) {
        LOGGER.warn("Unknown item '{}' in the quest files - it is shown as a barrier and kept in the file as it is", id);
        ItemStack stack = new ItemStack(Items.BARRIER);
        CompoundTag data = new CompoundTag();
        // The raw tag is copied so later changes to the source tag do not alter what is written
        // back.
        data.put(MISSING, raw.copy());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        stack.set(DataComponents.CUSTOM_NAME,
                Component.literal("Missing item: " + id)
                        .withStyle(s -> s.withItalic(false).withColor(ChatFormatting.RED)));
        return stack;
    }

    /**
     * Writes a stack under {@code key}; empty stacks are omitted (absent key reads as EMPTY).
     */
    public static void put(CompoundTag tag, String key, ItemStack stack, HolderLookup.Provider provider) {
        if (!stack.isEmpty()) tag.put(key, write(stack, provider));
    }

    /**
     * Reads a stack written by {@link #put}, EMPTY if absent/invalid.
     */
    public static ItemStack get(CompoundTag tag, String key, HolderLookup.Provider provider) {
        return tag.contains(key) ? read(tag.get(key), provider) : ItemStack.EMPTY;
    }

    /**
     * The namespaced id of the stack's item.
     */
    public static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * The first item of an item tag, for display, or EMPTY when unknown.
     */
    public static ItemStack firstOfTag(String tagId) {
        // TextUtil.rl returns null for an id it cannot use, and that case gives EMPTY.
        ResourceLocation rl = TextUtil.rl(tagId);
        if (rl == null) return ItemStack.EMPTY;
        TagKey<Item> key = TagKey.create(Registries.ITEM, rl);
        Optional<ItemStack> first = BuiltInRegistries.ITEM.getTag(key)
                .flatMap(set -> set.stream().findFirst())
                .map(h -> new ItemStack(h.value()));
        return first.orElse(ItemStack.EMPTY);
    }
}
