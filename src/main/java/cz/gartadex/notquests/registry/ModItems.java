/*
 * Declares deferred registers for items and creative tabs under the notquests namespace, then a
 * single-stack uncommon book item and one creative tab that shows that book as both its icon and
 * its only entry. None of these entries take effect until register attaches both registers to the
 * mod event bus.
 */
package cz.gartadex.notquests.registry;

import cz.gartadex.notquests.item.QuestBookItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Mod items, the single creative tab, and the creative-tab icon/displayItems blocks. */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("notquests");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "notquests");

    /** The quest book. */
    public static final DeferredItem<QuestBookItem> BOOK = ITEMS.registerItem(
            "book", QuestBookItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    /** Single creative tab holding the book. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.notquests"))
                    .icon(() -> new ItemStack(BOOK.get()))
                    .displayItems((params, output) -> output.accept(BOOK.get()))
                    .build());

    private ModItems() {}

    /** Attaches both registers to the given mod event bus. */
    public static void register(IEventBus modBus) {
        // The tab's icon and displayItems lambdas call BOOK.get() only when they run, so the tab
        // can be declared here before the book is registered. Both registers must be attached for
        // either the book or the tab to exist.
        ITEMS.register(modBus);
        TABS.register(modBus);
    }
}
