/*
 * Wires NeoForge game-bus events to the server quest manager. Server start creates the manager and
 * server stop tears it down. Between those, post-ticks, logins, logouts, player kills, crafts and
 * advancements are forwarded to it. Command registration installs the quest commands whether or
 * not a manager exists.
 */
package cz.gartadex.notquests.server;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge event listeners that own the {@link ServerQuestManager} lifecycle, feed gameplay
 * events into it and register the quest commands. Gameplay handlers do nothing when no
 * manager is running.
 */
public final class QuestEvents {

    private QuestEvents() {}

    /**
     * addListener infers each event type from the handler's parameter type, so each method
     * signature chooses which event it receives.
     */
    public static void register(IEventBus bus) {
        bus.addListener(QuestEvents::onServerStarting);
        bus.addListener(QuestEvents::onServerStopped);
        bus.addListener(QuestEvents::onServerTick);
        bus.addListener(QuestEvents::onLogin);
        bus.addListener(QuestEvents::onLogout);
        bus.addListener(QuestEvents::onDeath);
        bus.addListener(QuestEvents::onCraft);
        bus.addListener(QuestEvents::onAdvancement);
        bus.addListener(QuestEvents::onCommands);
    }

    private static void onServerStarting(ServerStartingEvent event) {
        // Paired with onServerStopped. The null checks in the other handlers cover events that
        // arrive outside that start–stop window.
        ServerQuestManager.start(event.getServer());
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        ServerQuestManager.stop();
    }

    /**
     * Listens to the Post phase, so the manager ticks once after each server tick's own work.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        ServerQuestManager m = ServerQuestManager.get();
        if (m != null) m.tick();
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        ServerQuestManager m = ServerQuestManager.get();
        if (m != null && event.getEntity() instanceof ServerPlayer p) m.onLogin(p);
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ServerQuestManager m = ServerQuestManager.get();
        if (m != null && event.getEntity() instanceof ServerPlayer p) m.onLogout(p);
    }

    private static void onDeath(LivingDeathEvent event) {
        ServerQuestManager m = ServerQuestManager.get();
        // Deaths seen on the client side are ignored, so kills are counted only on the logical
        // server.
        if (m == null || event.getEntity().level().isClientSide()) return;
        // The damage source's causing entity is checked, so a player whose projectile lands the
        // kill also counts. Fake players are excluded.
        if (event.getSource().getEntity() instanceof ServerPlayer p && !p.isFakePlayer()) {
            m.onKill(p, event.getEntity());
        }
    }

    private static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        ServerQuestManager m = ServerQuestManager.get();
        if (m != null && event.getEntity() instanceof ServerPlayer p) {
            m.onCraft(p, event.getCrafting());
        }
    }

    private static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        ServerQuestManager m = ServerQuestManager.get();
        if (m != null && event.getEntity() instanceof ServerPlayer p) m.onAdvancement(p);
    }

    /**
     * Commands are registered independently of the manager. When no manager is running, they fail
     * through manager() rather than being missing.
     */
    private static void onCommands(RegisterCommandsEvent event) {
        QuestCommands.register(event.getDispatcher());
    }
}
