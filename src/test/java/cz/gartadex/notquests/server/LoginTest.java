package cz.gartadex.notquests.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** J3: a login hands over the quest file and the team, the book once, and the rewards earned while away. */
class LoginTest extends GameTest {
    static int count(ServerPlayer p, Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** The game's logout of one player. */
    private void logout(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        game.server.getPlayerList().remove(p);
        game.players.remove(p);
        game.tick(1);
    }

    private boolean online(String name) {
        return ClientQuestData.members.stream().filter(m -> m.name().equals(name)).findFirst().orElseThrow().online();
    }

    @Test
    void loginSendsFileTeamAndTheBookOnce() {
        assertEquals(manager().file.allQuests.size(), ClientQuestData.file.allQuests.size());
        assertEquals("Dev", ClientQuestData.teamName);
        assertEquals(1, count(dev, ModItems.BOOK.get()));
        ServerPlayer alex = game.login("Alex");
        assertEquals(1, count(alex, ModItems.BOOK.get()));
        logout(alex);
        assertEquals(0, count(game.login("Alex"), ModItems.BOOK.get()));
    }

    @Test
    void questsCompletedWhileOfflineAreAutoClaimedAtLogin() throws IOException {
        Path data = dir.resolve("config/notquests/quests/data.snbt");
        Files.writeString(data, Files.readString(data).replace("auto_claim: \"disabled\"", "auto_claim: \"enabled\""));
        run("/notquests reload");
        ServerPlayer alex = game.login("Alex");
        run("/notquests team create Red");
        run("/notquests team invite Alex");
        game.line("Alex: /notquests team join Red");
        assertTrue(online("Alex"));
        logout(alex);
        assertFalse(online("Alex"));
        run("/notquests change_progress Dev complete getting_started");
        assertEquals(2, count(dev, Items.GOLDEN_APPLE));
        alex = game.login("Alex");
        game.tick(1);
        assertEquals(2, count(alex, Items.GOLDEN_APPLE));
        assertTrue(online("Alex"));
    }
}
