package cz.gartadex.notquests.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.quest.task.LocationTask;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The quest files' text form and the quest text helpers, as the example chapter uses them. */
class SnbtTextTest extends GameTest {

    /** A chapter file reads back tag for tag; broken text is an IOException naming the file. */
    @Test
    void chapterFileKeepsTagTypes() throws Exception {
        Chapter c = manager().file.chapters.get(0);
        Quest q = c.quests.get(0);
        // A boolean, a long id and coordinates each need their own tag type to survive the round
        // trip.
        q.optional = true;
        LocationTask loc = new LocationTask(q);
        // A hex id of digits only must not come back as a number.
        loc.id = 0x1234567890123456L;
        loc.x = -5;
        q.tasks.add(loc);
        QuestFileIO.saveChapter(c, manager().folder, manager().registries());

        Path p = manager().folder.resolve("chapters/getting_started.snbt");
        CompoundTag read = SNBT.read(p);
        // The saved file must read back equal to a fresh write.
        assertEquals(QuestFileIO.writeChapter(c, manager().registries()), read);
        CompoundTag qt = read.getList("quests", Tag.TAG_COMPOUND).getCompound(0);
        // Index 1 relies on the first quest having had one task before loc was appended.
        CompoundTag lt = qt.getList("tasks", Tag.TAG_COMPOUND).getCompound(1);
        assertInstanceOf(StringTag.class, lt.get("id"));
        assertInstanceOf(IntArrayTag.class, lt.get("location"));
        assertInstanceOf(ByteTag.class, qt.get("optional"));

        // an empty file, and text the parser refuses
        for (String broken : new String[] {"", "{a: [1, \"x\"]}"}) {
            Files.writeString(p, broken);
            // Any exception is caught first, so a wrong type fails with the input named.
            var e = assertThrows(Exception.class, () -> SNBT.read(p), broken);
            assertInstanceOf(java.io.IOException.class, e, broken);
            assertTrue(e.getMessage().startsWith(p.toString()), e.getMessage());
        }
        // The broken chapter is left out; the server keeps running.
        assertEquals("Reloaded 0 chapters and 0 quests", run("/notquests reload"));
    }

    /** Quest text shows its & colours; an item tag may be written with or without '#'. */
    @Test
    void questTextAndTagIds() {
        Quest welcome = ClientQuestData.file.chapters.get(0).quests.get(0);
        assertEquals(Component.literal("").append(Component.literal("Welcome!").withStyle(ChatFormatting.YELLOW)),
                welcome.getTitle());
        // A colour drops the formats before it, &r drops all, unknown codes and a last & stay.
        assertEquals(Component.literal("")
                        .append(Component.literal("a").withStyle(ChatFormatting.BOLD))
                        .append(Component.literal("b&z").withStyle(ChatFormatting.RED))
                        .append(Component.literal("c").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC))
                        .append(Component.literal("d&")),
                TextUtil.parse("&la&cb&z&oc&rd&"));

        Quest wood = manager().file.allQuests.get(1);
        ItemTask logs = (ItemTask) wood.tasks.get(0);
        // A tag written with '#' counts every log in it.
        logs.itemTag = "#minecraft:logs";
        run("/notquests change_progress @s complete " + manager().file.allQuests.get(0).getCodeString());
        dev.getInventory().add(new ItemStack(Items.BIRCH_LOG, 10));
        game.tick(20);
        // Ten birch logs count as progress once 20 ticks have passed.
        assertEquals(10L, manager().getTeam(dev).data.getProgress(logs));
        // The same tag written with a leading space and no '#' or namespace still matches: 10 + 6
        // = 16 logs complete the quest.
        logs.itemTag = " logs";
        dev.getInventory().add(new ItemStack(Items.SPRUCE_LOG, 6));
        game.tick(20);
        // Checked on the client copy, looked up by the server quest's id.
        assertTrue(ClientQuestData.team.isCompleted(ClientQuestData.file.getQuest(wood.id)));
    }
}
