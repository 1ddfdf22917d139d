// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (the real one can't be had here).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * A screen with its widgets: input goes to the children in order until one takes it, Esc (256) closes,
 * {@link #render} draws the background and the renderables.
 */
public abstract class Screen implements Renderable {
    /** Stand-in: what {@link #hasShiftDown()} and {@link #hasControlDown()} report; tests set them. */
    public static boolean shiftDown;
    public static boolean controlDown;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    protected final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the size, rebuilds the widgets and posts {@link ScreenEvent.Init.Post}. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
        // Only Init.Post is posted; NeoForge also posts ScreenEvent.Init.Pre before init runs,
        // which no listener ever sees here.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addListener));
    }

    protected void init() {
    }

    protected final void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
        focused = null;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    private void addListener(GuiEventListener listener) {
        children.add(listener);
        if (listener instanceof Renderable r) {
            renderables.add(r);
        }
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected void setInitialFocus(GuiEventListener listener) {
        focused = listener;
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    public static boolean hasControlDown() {
        return controlDown;
    }

    public void tick() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) {
            r.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            onClose();
            return true;
        }
        // Every child is offered the key in order here, where the game hands keys only to the
        // focused child.
        for (GuiEventListener l : List.copyOf(children)) {
            if (l.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : List.copyOf(children)) {
            if (l.mouseClicked(mouseX, mouseY, button)) {
                focused = l;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Release, drag and scroll also go to each child in turn here, where the game sends
        // release and scroll to the child under the cursor and drags only to the focused one.
        for (GuiEventListener l : List.copyOf(children)) {
            if (l.mouseReleased(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (GuiEventListener l : List.copyOf(children)) {
            if (l.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener l : List.copyOf(children)) {
            if (l.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }
}
