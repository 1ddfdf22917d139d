package cz.gartadex.notquests.util;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Hooks that side-specific code can replace.
 */
public final class SidedHooks {

    /**
     * Resolves an advancement id to its title and icon. Returns empty when the id is unknown. Defaults to always empty.
     */
    public static Function<ResourceLocation, Optional<AdvancementDisplay>> advancementDisplay = id -> Optional.empty();

    public record AdvancementDisplay(Component title, ItemStack icon) {}

    private SidedHooks() {}
}
