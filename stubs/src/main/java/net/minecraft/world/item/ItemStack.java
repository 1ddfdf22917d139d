// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (the real one can't be had here).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/** An item, a count and a component map. Like vanilla, it has no equals: compare with the static helpers. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /** Writes the stack as NBT, or a null tag for an empty stack. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> buf.writeNbt(stack.isEmpty() ? null : stack.save(RegistryAccess.EMPTY)),
            buf -> {
                CompoundTag tag = buf.readNbt();
                return tag == null ? EMPTY : parseOptional(RegistryAccess.EMPTY, tag);
            });

    @Nullable
    private final Item item;
    private int count;
    /**
     * Holds only values set on this stack, with no item defaults behind them, so get returns null
     * for any component that was never set here; vanilla falls back to the item's default
     * components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    private ItemStack(Void unused) {
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public int getMaxStackSize() {
        // Reads the item's default; vanilla reads the stack's MAX_STACK_SIZE component, so a size
        // set on the stack is ignored here.
        return getItem().getDefaultMaxStackSize();
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(components);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** Sets a component (null removes it) and returns the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** {id, count, components: {minecraft:custom_name: "text", minecraft:custom_data: {...}}}. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        if (!components.isEmpty()) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
                // Only names and custom data are written, and a name keeps its plain text only;
                // vanilla's codec encodes every component, and names with their styling.
                if (e.getValue() instanceof Component text) c.putString(e.getKey().toString(), text.getString());
                else if (e.getValue() instanceof CustomData data) c.put(e.getKey().toString(), data.copyTag());
            }
            tag.put("components", c);
        }
        return tag;
    }

    /** EMPTY for an unknown id, air, or a count outside 1..99. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        int count = tag.contains("count") ? tag.getInt("count") : 1;
        if (item == null || item == Items.AIR || count < 1 || count > 99) return EMPTY;
        ItemStack stack = new ItemStack(item, count);
        CompoundTag c = tag.getCompound("components");
        for (String key : c.getAllKeys()) {
            // Only custom name, read back as literal text, and custom data are restored; vanilla
            // decodes every component.
            DataComponentType<?> type = DataComponents.byName(key);
            if (type == DataComponents.CUSTOM_NAME) stack.set(DataComponents.CUSTOM_NAME, Component.literal(c.getString(key)));
            else if (type == DataComponents.CUSTOM_DATA) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(c.getCompound(key)));
        }
        return stack;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        if (!a.components.keySet().equals(b.components.keySet())) return false;
        for (Map.Entry<DataComponentType<?>, Object> e : a.components.entrySet()) {
            Object x = e.getValue();
            Object y = b.components.get(e.getKey());
            // Names count as equal when their plain text matches, even if styles differ; vanilla
            // needs the component maps to be equal.
            boolean same = Objects.equals(x, y)
                    || x instanceof Component cx && y instanceof Component cy && cx.getString().equals(cy.getString());
            if (!same) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
