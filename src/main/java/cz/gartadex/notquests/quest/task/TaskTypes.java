/*
 * Holds the fixed set of task types, keyed by id. Each public constant adds itself to MAP through
 * register while the class initializes. The LinkedHashMap keeps the order in which they are
 * declared, so all() lists them in that order. get maps a loosely written id to a type: it trims
 * and lowercases the id and drops any namespace before the lookup.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.quest.Quest;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Registry of the built-in task types, in registration order, looked up by id.
 */
public final class TaskTypes {
    /**
     * Must be declared above the constants: static fields initialize in text order, so register
     * would otherwise find MAP still null.
     */
    private static final Map<String, TaskType> MAP = new LinkedHashMap<>();

    public static final TaskType ITEM = register("item", ItemTask::new, () -> new ItemStack(Items.CHEST));
    public static final TaskType KILL = register("kill", KillTask::new, () -> new ItemStack(Items.IRON_SWORD));
    public static final TaskType LOCATION = register("location", LocationTask::new, () -> new ItemStack(Items.COMPASS));
    public static final TaskType DIMENSION = register("dimension", DimensionTask::new, () -> new ItemStack(Items.OBSIDIAN));
    public static final TaskType BIOME = register("biome", BiomeTask::new, () -> new ItemStack(Items.OAK_SAPLING));
    public static final TaskType STRUCTURE = register("structure", StructureTask::new, () -> new ItemStack(Items.MOSSY_STONE_BRICKS));
    public static final TaskType ADVANCEMENT = register("advancement", AdvancementTask::new, () -> new ItemStack(Items.KNOWLEDGE_BOOK));
    public static final TaskType CHECKMARK = register("checkmark", CheckmarkTask::new, () -> new ItemStack(Items.LIME_DYE));
    public static final TaskType XP = register("xp", XPTask::new, () -> new ItemStack(Items.EXPERIENCE_BOTTLE));
    public static final TaskType STAT = register("stat", StatTask::new, () -> new ItemStack(Items.PAPER));
    public static final TaskType OBSERVATION = register("observation", ObservationTask::new, () -> new ItemStack(Items.SPYGLASS));

    private TaskTypes() {
    }

    /**
     * A second registration with the same id replaces the earlier map entry, while both constants
     * keep their own TaskType.
     */
    private static TaskType register(String id, Function<Quest, Task> factory, Supplier<ItemStack> icon) {
        TaskType type = new TaskType(id, factory, icon);
        MAP.put(id, type);
        return type;
    }

    @Nullable
    public static TaskType get(String id) {
        if (id == null) {
            return null;
        }

        // For example, " MyMod:STAT " becomes "mymod:stat" and then "stat", which finds STAT.
        String key = id.trim().toLowerCase(Locale.ROOT);
        int colon = key.indexOf(':');
        // Everything up to the first colon is dropped, so any namespace matches. An id that is not
        // registered returns null.
        return MAP.get(colon >= 0 ? key.substring(colon + 1) : key);
    }

    public static Collection<TaskType> all() {
        // A read-only view backed by MAP, in registration order.
        return Collections.unmodifiableCollection(MAP.values());
    }
}
