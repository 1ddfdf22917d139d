/*
 * Registry of the reward kinds, each binding an id to a constructor that builds a reward for a
 * quest and to a supplier of its icon. Static initialisation fills the map through register as
 * each constant is created. get resolves loosely written ids against the map, and all exposes the
 * entries in registration order.
 */
package cz.gartadex.notquests.quest.reward;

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

public final class RewardTypes {

    /**
     * Must be declared before the constants, because their initialisers call register during class
     * loading and would otherwise find this field still null. Insertion order is kept, so all
     * lists the types in the order below.
     */
    private static final Map<String, RewardType> MAP = new LinkedHashMap<>();

    public static final RewardType ITEM = register("item", ItemReward::new, () -> new ItemStack(Items.CHEST));
    public static final RewardType XP = register("xp", XPReward::new, () -> new ItemStack(Items.EXPERIENCE_BOTTLE));
    public static final RewardType XP_LEVELS = register("xp_levels", XPLevelsReward::new, () -> new ItemStack(Items.EXPERIENCE_BOTTLE));
    public static final RewardType COMMAND = register("command", CommandReward::new, () -> new ItemStack(Items.COMMAND_BLOCK));
    public static final RewardType RANDOM = register("random", RandomReward::new, () -> new ItemStack(Items.ENDER_CHEST));
    public static final RewardType CHOICE = register("choice", ChoiceReward::new, () -> new ItemStack(Items.TRAPPED_CHEST));
    public static final RewardType ALL_TABLE = register("all_table", AllTableReward::new, () -> new ItemStack(Items.BARREL));
    public static final RewardType LOOT_TABLE = register("loot_table", LootTableReward::new, () -> new ItemStack(Items.CHEST_MINECART));
    public static final RewardType ADVANCEMENT = register("advancement", AdvancementReward::new, () -> new ItemStack(Items.KNOWLEDGE_BOOK));
    public static final RewardType TOAST = register("toast", ToastReward::new, () -> new ItemStack(Items.PAPER));

    private RewardTypes() {
    }

    private static RewardType register(String id, Function<Quest, Reward> factory, Supplier<ItemStack> icon) {
        RewardType type = new RewardType(id, factory, icon);
        MAP.put(id, type);
        return type;
    }

    @Nullable
    public static RewardType get(String id) {
        if (id == null) return null;
        // Matching ignores case, surrounding spaces and any namespace: " NotQuests:Item " becomes
        // "notquests:item", the text after the first colon is "item", and ITEM is returned; an
        // unknown id gives null.
        String key = id.trim().toLowerCase(Locale.ROOT);
        int colon = key.indexOf(':');
        return MAP.get(colon >= 0 ? key.substring(colon + 1) : key);
    }

    public static Collection<RewardType> all() {
        return Collections.unmodifiableCollection(MAP.values());
    }
}
