/*
 * Describes one reward kind by its id, a factory that builds a reward for a quest, and an icon
 * supplier. The id also forms the translation key for the display name.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.quest.Quest;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record RewardType(
        String id,
        Function<Quest, Reward> factory,
        Supplier<ItemStack> icon
) {

    public Component displayName() {
        return Component.translatable("notquests.reward." + id);
    }

    public Reward create(Quest q) {
        return factory.apply(q);
    }
}
