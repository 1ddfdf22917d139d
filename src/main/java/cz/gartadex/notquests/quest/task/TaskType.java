package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.quest.Quest;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A registered kind of task: its id, a factory creating it for a quest, and its icon.
 */
public record TaskType(String id, Function<Quest, Task> factory, Supplier<ItemStack> icon) {
    /**
     * The translation key is derived from the id, so renaming a type also changes its display-name
     * key.
     */
    public Component displayName() {
        return Component.translatable("notquests.task." + id);
    }

    public Task create(Quest q) {
        return factory.apply(q);
    }
}
