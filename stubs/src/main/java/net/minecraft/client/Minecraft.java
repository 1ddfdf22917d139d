// Stand-in for Minecraft's net.minecraft.client.Minecraft (the real one can't be had here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The client, without a window: one instance, the player, level and screen the launcher sets, and
 * {@link #runTick()} for one client tick (screen tick, HUD layers, screen and toasts drawn with a no-op
 * {@link GuiGraphics}).
 */
public class Minecraft {
    public static final boolean ON_OSX = false;
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public File gameDirectory = new File("run");
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    /** Stand-in: the HUD layers registered through RegisterGuiLayersEvent, drawn in order by {@link #runTick()}. */
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final ToastComponent toasts = new ToastComponent();
    private final SoundManager soundManager = new SoundManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private volatile boolean running = true;

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Calls the old screen's removed(), then inits the new one at the GUI-scaled window size. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // A null screen stays null; Minecraft opens the title screen when no level is loaded.
        this.screen = screen;
        if (screen != null) {
            // Screen.added() is not called first, unlike in Minecraft.
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Runs the task at once (there is one thread here). */
    public void execute(Runnable task) {
        task.run();
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public void stop() {
        running = false;
    }

    /** Stand-in: false once {@link #stop()} was called. */
    public boolean isRunning() {
        return running;
    }

    /** Stand-in: one client tick; ticks the screen, then draws the HUD layers, the screen and the toasts. */
    public void runTick() {
        if (screen != null) {
            screen.tick();
        }
        GuiGraphics graphics = new GuiGraphics(this);
        for (LayeredDraw.Layer layer : List.copyOf(guiLayers.values())) {
            layer.render(graphics, DeltaTracker.ZERO);
        }
        if (screen != null) {
            int mouseX = (int) (mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
            int mouseY = (int) (mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
            // Partial tick is always 0; Minecraft passes the frame's partial tick.
            screen.render(graphics, mouseX, mouseY, 0);
        }
        toasts.render(graphics);
    }
}
