// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs (the real one can't be had here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeTabs {
    private static final CreativeModeTab SEARCH = CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.search")).build();

    /** Builds every registered tab; the search tab gets every item but air, then tab-only stacks. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
        // Unlike Minecraft, which skips the rebuild and returns false when the parameters are
        // unchanged, this stub rebuilds on every call and returns true.
        CreativeModeTab.ItemDisplayParameters parameters =
                new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions, holders);
        List<ItemStack> search = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) search.add(new ItemStack(item));
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(parameters);
            for (ItemStack stack : tab.getSearchTabDisplayItems()) {
                if (search.stream().noneMatch(s -> ItemStack.isSameItemSameComponents(s, stack))) search.add(stack);
            }
        }
        SEARCH.setSearchContents(search);
        return true;
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }
}
