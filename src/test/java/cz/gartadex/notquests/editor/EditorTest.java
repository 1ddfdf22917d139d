package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.client.ClientQuestData;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;

/** The editor tests' common steps: Dev in editing mode with the book open, clicks on its screens and menus. */
abstract class EditorTest extends GameTest {
    @AfterEach
    void releaseKeys() {
        // These modifier flags are static and would carry over into the next test.
        Screen.controlDown = false;
        Screen.shiftDown = false;
    }

    /** Turns editing mode on with the command and opens the book on the example chapter. */
    protected QuestScreen editBook() {
        run("/notquests editing_mode true");
        ClientQuestData.openQuestScreen();
        // One tick lets the screen open and take its data.
        game.tick(1);
        return (QuestScreen) mc.screen;
    }

    protected Path quests() {
        // Relative to the test game's own folder.
        return dir.resolve("config/notquests/quests");
    }

    protected String chapterFile() {
        return read(quests().resolve("chapters/getting_started.snbt"));
    }

    protected static String read(Path p) {
        try {
            return Files.readString(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The client's copy of the quest with that raw title. */
    protected static Quest quest(String title) {
        // The raw title includes formatting codes such as "&e".
        return find(ClientQuestData.file, title);
    }

    /** The client's copy of a server quest. */
    protected static Quest client(Quest q) {
        return ClientQuestData.file.getQuest(q.id);
    }

    protected Quest serverQuest(String title) {
        return find(manager().file, title);
    }

    private static Quest find(QuestFile f, String title) {
        // Gives null when no quest matches, and the first match when titles repeat.
        return f.allQuests.stream().filter(q -> q.title.equals(title)).findFirst().orElse(null);
    }

    /** A press and release at a screen point, then one tick. */
    protected void click(double x, double y, int button) {
        // Held in a variable so the release goes to the same screen, even if the press opened
        // another one.
        Screen s = mc.screen;
        s.mouseClicked(x, y, button);
        s.mouseReleased(x, y, button);
        game.tick(1);
    }

    protected void clickQuest(QuestScreen s, Quest q, int button) {
        float[] p = s.testScreenPos(q);
        click(p[0], p[1], button);
    }

    /** Clicks the entries of the open context menu, each in the deepest submenu, where the menu lays its rows out. */
    protected void menu(String... labels) {
        for (String label : labels) {
            // Each label is looked up in the deepest open submenu.
            Object m = get(mc.screen, "menu");
            for (Object c; (c = get(m, "child")) != null; ) m = c;
            // Rows start 2 pixels below the menu's top. A separator takes 5 pixels and an entry
            // 13. For example, with an entry and a separator above it, a row starts at y+20 and is
            // clicked at y+26.
            int y = (int) get(m, "y") + 2;
            boolean found = false;
            for (Object e : (List<?>) get(m, "entries")) {
                boolean sep = (boolean) get(e, "separator");
                if (!sep && ((Component) get(e, "label")).getString().equals(label)) {
                    found = true;
                    break;
                }
                y += sep ? 5 : 13;
            }
            // Fails with the label, instead of clicking below the menu.
            assertTrue(found, "menu entry " + label);
            click((int) get(m, "x") + 3, y + 6, 0);
        }
    }

    /** Answers the confirm screen. */
    protected void confirm(boolean yes) {
        ((ConfirmScreen) mc.screen).callback.accept(yes);
        game.tick(1);
    }

    /** The screen's n-th widget, scrolled into view. */
    protected AbstractWidget widget(int n) {
        AbstractWidget w = (AbstractWidget) mc.screen.children().get(n);
        // A widget that is not visible is found by scrolling to the top, then down one step at a
        // time for at most 50 steps. If it is still hidden, it is returned anyway.
        if (!w.visible) mc.screen.mouseScrolled(0, 0, 0, 50);
        for (int i = 0; !w.visible && i < 50; i++) mc.screen.mouseScrolled(0, 0, 0, -1);
        return w;
    }

    protected void clickWidget(int n, int button) {
        AbstractWidget w = widget(n);
        // One pixel inside the top-left corner, so even narrow widgets are hit.
        click(w.getX() + 1, w.getY() + 1, button);
    }

    /** The button or box whose own label is that text. */
    protected AbstractWidget widget(String label) {
        List<? extends GuiEventListener> c = mc.screen.children();
        for (int i = 0; i < c.size(); i++) {
            // Every child must be an AbstractWidget. The first widget with a matching label wins.
            if (((AbstractWidget) c.get(i)).getMessage().getString().equals(label)) return widget(i);
        }
        throw new AssertionError("no widget " + label);
    }

    protected void clickWidget(String label) {
        AbstractWidget w = widget(label);
        click(w.getX() + 1, w.getY() + 1, 0);
    }

    /** Types into the box labelled so, replacing its text. */
    protected void type(String label, String text) {
        ((EditBox) widget(label)).setValue(text);
    }

    /** Reads a private field the screen keeps its layout in. */
    protected static Object get(Object o, String name) {
        try {
            // Looks only at the object's own class and not at its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
