/*
 * Wires the mod into the NeoForge client. It registers the client config and its settings screen,
 * the quest-book key and the pinned-quests HUD layer on the mod bus, and tick, screen-init and
 * logout listeners on the game bus. Each client tick drains key presses, then drives
 * ObservationTracker. On logout, ClientQuestData and the tracker are cleared. The
 * advancement-display hook in SidedHooks is filled with a lookup into the client connection's
 * advancement tree.
 */
package cz.gartadex.notquests.client;

import com.mojang.blaze3d.platform.InputConstants;

import cz.gartadex.notquests.client.gui.InventoryBookButton;
import cz.gartadex.notquests.util.SidedHooks;

import java.util.Optional;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side setup: the config-screen factory, the keybinding that opens the quest
 * book, client ticking, and the {@link SidedHooks} the common code uses to read
 * advancement display data.
 */
public final class NotQuestsClient {

    /**
     * The default binding is the grave-accent key, and it shows under the mod's own category in
     * the controls menu.
     */
    public static final KeyMapping OPEN_KEY = new KeyMapping(
            "key.notquests.open",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_GRAVE_ACCENT,
            "key.categories.notquests");

    private NotQuestsClient() {}

    public static void init(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // This lets the mod list open NeoForge's generated config screen for the registered config
        // specs.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);

        // Key and layer registration are mod-bus events, while ticks, screens and logout come
        // through NeoForge.EVENT_BUS.
        modBus.addListener(NotQuestsClient::registerKeys);
        modBus.addListener(NotQuestsClient::registerLayers);

        // advancement titles/icons for the common code
        SidedHooks.advancementDisplay = NotQuestsClient::advancementDisplay;

        NeoForge.EVENT_BUS.addListener(NotQuestsClient::clientTick);
        NeoForge.EVENT_BUS.addListener(NotQuestsClient::screenInit);
        NeoForge.EVENT_BUS.addListener(NotQuestsClient::loggingOut);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_KEY);
    }

    private static void registerLayers(RegisterGuiLayersEvent event) {
        // The pinned-quests overlay is inserted directly above the boss bar layer.
        event.registerAbove(VanillaGuiLayers.BOSS_OVERLAY,
                ResourceLocation.fromNamespaceAndPath("notquests", "pinned_quests"),
                PinnedHud::render);
    }

    private static void clientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every queued press. Presses made while another screen is open, or before
        // a player exists, are consumed and dropped.
        while (OPEN_KEY.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                ClientQuestData.openQuestScreen();
            }
        }
        // Observation counting runs every client tick whether or not a key was pressed.
        ObservationTracker.tick();
        if (AutoTest.ENABLED) {
            AutoTest.tick();
        }
    }

    /**
     * Adds the quest-book button at the left edge of the inventory screens, when enabled
     * in the client config.
     */
    private static void screenInit(ScreenEvent.Init.Post event) {
        if (!ClientConfig.INVENTORY_BUTTON.get()) {
            return;
        }
        if (event.getScreen() instanceof InventoryScreen
                || event.getScreen() instanceof CreativeModeInventoryScreen) {
            // The button sits 4 pixels from the left and is roughly centred vertically; with a
            // screen height of 240, y = 240 / 2 - 10 = 110.
            event.addListener(new InventoryBookButton(4, event.getScreen().height / 2 - 10));
        }
    }

    private static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here keeps one server's quests, team and observation counters from carrying
        // over to the next.
        ClientQuestData.clear();
        ObservationTracker.clear();
    }

    /**
     * Returns empty when there is no connection, when the id is not in the client's advancement
     * tree, or when that advancement has no display info.
     */
    private static Optional<SidedHooks.AdvancementDisplay> advancementDisplay(ResourceLocation id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) {
            return Optional.empty();
        }
        AdvancementNode node = mc.getConnection().getAdvancements().getTree().get(id);
        if (node == null) {
            return Optional.empty();
        }
        return node.holder().value().display()
                .map(d -> new SidedHooks.AdvancementDisplay(d.getTitle(), d.getIcon()));
    }
}
