/*
 * Collects settings under one tab title and builds each typed setting through a factory method
 * that appends it to the shared values list and returns it, so callers can chain label() onto the
 * result. Values stay in registration order, and applyAll walks that list, pushing each current
 * value to its setter. Edits made to the values stay local until applyAll runs.
 */
package cz.gartadex.notquests.config;

import cz.gartadex.notquests.quest.NamedEnum;
import cz.gartadex.notquests.quest.WeightedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** A settings tab (title + values) plus factory helpers for registering settings. */
public class ConfigGroup {

    public final Component title;
    /**
     * Registration order is kept, so applyAll and anything iterating this list see settings in the
     * order add was called; duplicate ids are not checked.
     */
    public final List<ConfigValue<?>> values = new ArrayList<>();

    public ConfigGroup(Component title) {
        this.title = title;
    }

    /**
     * The generic return type lets each addX helper hand back the concrete subclass, e.g. addInt
     * returns IntValue, so the caller can read min and max without a cast.
     */
    public <T extends ConfigValue<?>> T add(T value) {
        values.add(value);
        return value;
    }

    public ConfigValue.StringValue addString(String id, String value, String def, Consumer<String> set) {
        return add(new ConfigValue.StringValue(id, value, def, set));
    }

    public ConfigValue.BoolValue addBool(String id, boolean value, boolean def, Consumer<Boolean> set) {
        return add(new ConfigValue.BoolValue(id, value, def, set));
    }

    public ConfigValue.IntValue addInt(String id, int value, int def, int min, int max, Consumer<Integer> set) {
        return add(new ConfigValue.IntValue(id, value, def, min, max, set));
    }

    public ConfigValue.LongValue addLong(String id, long value, long def, long min, long max, Consumer<Long> set) {
        return add(new ConfigValue.LongValue(id, value, def, min, max, set));
    }

    public ConfigValue.DoubleValue addDouble(String id, double value, double def, double min, double max, Consumer<Double> set) {
        return add(new ConfigValue.DoubleValue(id, value, def, min, max, set));
    }

    public <E extends Enum<E> & NamedEnum> ConfigValue.EnumValue<E> addEnum(String id, E value, E def, E[] options, Consumer<E> set) {
        return add(new ConfigValue.EnumValue<>(id, value, def, options, set));
    }

    /**
     * No default is passed because ItemValue always uses ItemStack.EMPTY as its default and stores
     * a copy of the given stack.
     */
    public ConfigValue.ItemValue addItem(String id, ItemStack value, boolean allowEmpty, Consumer<ItemStack> set) {
        return add(new ConfigValue.ItemValue(id, value, allowEmpty, set));
    }

    public ConfigValue.TextListValue addTextList(String id, List<String> value, Consumer<List<String>> set) {
        return add(new ConfigValue.TextListValue(id, value, set));
    }

    public ConfigValue.IdValue addId(String id, String value, String def, IdKind kind, Consumer<String> set) {
        return add(new ConfigValue.IdValue(id, value, def, kind, set));
    }

    /**
     * ids and names are matched by index, and ChoiceValue fixes its default at 0 whatever options
     * are given.
     */
    public ConfigValue.ChoiceValue addChoice(String id, long value, List<Long> ids, List<Component> names,
                                             Consumer<Long> set) {
        return add(new ConfigValue.ChoiceValue(id, value, ids, names, set));
    }

    public ConfigValue.WeightedItemsValue addWeightedItems(String id, List<WeightedItem> value,
                                                           Consumer<List<WeightedItem>> set) {
        return add(new ConfigValue.WeightedItemsValue(id, value, set));
    }

    /** Passes every value's current state to its setter. */
    public void applyAll() {
        // Setters are invoked one by one in registration order.
        for (ConfigValue<?> v : values) {
            v.apply();
        }
    }
}
