/*
 * Checks that the mod's book item is a QuestBookItem and is the same object the item registry
 * returns under notquests:book, and that the reload command answers.
 */
package cz.gartadex.notquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.item.QuestBookItem;
import cz.gartadex.notquests.registry.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The mod loads, registers its book item and its commands. */
class ModLoadTest extends GameTest {
    @Test
    void loadsBookAndCommands() {
        assertInstanceOf(QuestBookItem.class, ModItems.BOOK.get());
        assertEquals(ModItems.BOOK.get(), BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("notquests", "book")));
        // run returns Dev's last chat message, here the reload command's feedback.
        assertTrue(run("/notquests reload").startsWith("Reloaded"));
    }
}
