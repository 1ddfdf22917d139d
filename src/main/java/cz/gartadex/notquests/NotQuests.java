/*
 * Sets up the mod when it is constructed. Items and network payloads are registered on the mod
 * bus, quest event handlers go on the game event bus, and client setup runs only on the client.
 */
package cz.gartadex.notquests;

import cz.gartadex.notquests.client.NotQuestsClient;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.registry.ModItems;
import cz.gartadex.notquests.server.QuestEvents;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

@Mod(NotQuests.MOD_ID)
@SuppressWarnings("unused")
public class NotQuests {
    public static final String MOD_ID = "notquests";

    public NotQuests(IEventBus modBus, ModContainer container) {
        ModItems.register(modBus);
        modBus.addListener(NQNetwork::register);
        QuestEvents.register(NeoForge.EVENT_BUS);

        // The check is on the physical side, so a dedicated server never calls
        // NotQuestsClient.init.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NotQuestsClient.init(modBus, container);
        }
    }
}
