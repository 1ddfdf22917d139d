/*
 * Models one editable setting: a public mutable value edited in place, an immutable default, and a
 * private setter that receives the value only when apply is called. Subclasses add what an editor
 * needs per type: numeric bounds, enum options and choice lists with cycle methods that step
 * forward or back with wraparound, an empty-item preview, and an id kind. The item, text-list and
 * weighted-item constructors copy their input, so editing value does not change the caller's data
 * before apply. Labels fall back to a translation key built from the id.
 */
package cz.gartadex.notquests.config;

import cz.gartadex.notquests.quest.NamedEnum;
import cz.gartadex.notquests.quest.WeightedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One editable setting. {@link #value} is edited locally; the setter receives it on apply.
 */
public abstract class ConfigValue<T> {

    public final String id;
    /**
     * Editors may write this directly; no subclass here clamps it to min/max or options, and the
     * setter sees it only on apply.
     */
    public T value;
    public final T defaultValue;
    private final Consumer<T> setter;
    private Component label;

    protected ConfigValue(String id, T value, T defaultValue, Consumer<T> setter) {
        this.id = id;
        this.value = value;
        this.defaultValue = defaultValue;
        this.setter = setter;
    }

    public Component getLabel() {
        // Without an override the key is notquests.config.<id>; e.g. id "reward" gives
        // notquests.config.reward.
        return label != null ? label : Component.translatable("notquests.config." + id);
    }

    /** Overrides the auto-generated label. */
    public ConfigValue<T> label(Component c) {
        // Returns this so it can chain onto a ConfigGroup.addX call, but the declared type is
        // ConfigValue<T>, so the concrete subclass type is lost after chaining.
        this.label = c;
        return this;
    }

    /** Translation key for this value's tooltip: {@code notquests.config.<id>.tooltip}. */
    public String tooltipKey() {
        return "notquests.config." + id + ".tooltip";
    }

    public void apply() {
        // Passes the held object itself: for list and item values the setter receives the same
        // instance the editor keeps mutating.
        setter.accept(value);
    }

    public static class StringValue extends ConfigValue<String> {

        public StringValue(String id, String value, String def, Consumer<String> setter) {
            super(id, value, def, setter);
        }
    }

    public static class BoolValue extends ConfigValue<Boolean> {

        public BoolValue(String id, boolean value, boolean def, Consumer<Boolean> setter) {
            super(id, value, def, setter);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        /**
         * Bounds are stored for the editor only; neither the constructor nor apply checks value
         * against them.
         */
        public final int min;
        public final int max;

        public IntValue(String id, int value, int def, int min, int max, Consumer<Integer> setter) {
            super(id, value, def, setter);
            this.min = min;
            this.max = max;
        }
    }

    public static class LongValue extends ConfigValue<Long> {

        public final long min;
        public final long max;

        public LongValue(String id, long value, long def, long min, long max, Consumer<Long> setter) {
            super(id, value, def, setter);
            this.min = min;
            this.max = max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {

        public final double min;
        public final double max;

        public DoubleValue(String id, double value, double def, double min, double max, Consumer<Double> setter) {
            super(id, value, def, setter);
            this.min = min;
            this.max = max;
        }
    }

    public static class EnumValue<E extends Enum<E> & NamedEnum> extends ConfigValue<E> {

        public final E[] options;

        public EnumValue(String id, E value, E def, E[] options, Consumer<E> setter) {
            super(id, value, def, setter);
            this.options = options;
        }

        public void cycle(boolean back) {
            // If value is not among options, i stays 0, so a forward step lands on options[1] and
            // a back step on the last option.
            int i = 0;
            for (int j = 0; j < options.length; j++) {
                if (options[j] == value) {
                    i = j;
                    break;
                }
            }
            // Adding length-1 steps back one place without a negative modulo; e.g. with 3 options
            // at index 0, going back gives (0+2)%3 = 2.
            i = (i + (back ? options.length - 1 : 1)) % options.length;
            value = options[i];
        }
    }

    public static class ItemValue extends ConfigValue<ItemStack> {

        public final boolean allowEmpty;
        public String emptyLabel = "notquests.none";
        /** What to show when the value is empty. */
        public Supplier<ItemStack> emptyPreview = () -> ItemStack.EMPTY;

        public ItemValue(String id, ItemStack value, boolean allowEmpty, Consumer<ItemStack> setter) {
            // The stack is copied so editor changes leave the caller's stack alone; the default is
            // always the empty stack.
            super(id, value.copy(), ItemStack.EMPTY, setter);
            this.allowEmpty = allowEmpty;
        }
    }

    /** A list of raw text lines. */
    public static class TextListValue extends ConfigValue<List<String>> {

        public TextListValue(String id, List<String> value, Consumer<List<String>> setter) {
            // Copies into a fresh ArrayList so edits stay off the caller's list until apply; the
            // default is always an empty list.
            super(id, new ArrayList<>(value), new ArrayList<>(), setter);
        }
    }

    /** A string carrying an entry id of a given {@link IdKind}. */
    public static class IdValue extends ConfigValue<String> {

        public final IdKind kind;

        public IdValue(String id, String value, String def, IdKind kind, Consumer<String> setter) {
            super(id, value, def, setter);
            this.kind = kind;
        }
    }

    /** A long identifier chosen by cycling among a fixed list of options (shown by display name). */
    public static class ChoiceValue extends ConfigValue<Long> {

        public final List<Long> ids;
        public final List<Component> names;

        public ChoiceValue(String id, long value, List<Long> ids, List<Component> names, Consumer<Long> setter) {
            // Default is fixed at 0L whatever ids contains.
            super(id, value, 0L, setter);
            this.ids = ids;
            this.names = names;
        }

        public Component currentName() {
            // indexOf compares boxed Longs with equals, so matching is by numeric value; names
            // must line up with ids by index, and a value absent from ids shows "-".
            int i = ids.indexOf(value);
            return i >= 0 ? names.get(i) : Component.literal("-");
        }

        public void cycle(boolean back) {
            // With no options there is nothing to step to, and the modulo below would divide by
            // zero.
            if (ids.isEmpty()) {
                return;
            }
            // An absent value counts as index 0; e.g. 4 ids going back from index 0 gives (0+3)%4
            // = 3, the last id.
            int i = Math.max(0, ids.indexOf(value));
            i = (i + (back ? ids.size() - 1 : 1)) % ids.size();
            value = ids.get(i);
        }
    }

    /** A weighted random-item table; the list is copied entry by entry. */
    public static class WeightedItemsValue extends ConfigValue<List<WeightedItem>> {

        public WeightedItemsValue(String id, List<WeightedItem> value, Consumer<List<WeightedItem>> setter) {
            super(id, copyList(value), new ArrayList<>(), setter);
        }

        private static List<WeightedItem> copyList(List<WeightedItem> list) {
            List<WeightedItem> l = new ArrayList<>();
            for (WeightedItem w : list) {
                // Each entry goes through WeightedItem.copy, so unlike TextListValue not only the
                // list but its elements are new objects.
                l.add(w.copy());
            }
            return l;
        }
    }
}
