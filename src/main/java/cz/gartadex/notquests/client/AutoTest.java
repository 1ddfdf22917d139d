/*
 * Runs a scripted walkthrough of the quest book when enabled, saving a screenshot of each stage.
 * Each call to tick first counts down `wait` and then runs the one action chosen by `step`. That
 * action may send chat commands, simulate mouse and key input on QuestScreen, open editor and list
 * screens, or send packets. Those two static counters are the only state carried between calls. In
 * the default flow, step 0 jumps to an inventory detour (100–102), which returns to step 1; the
 * flow then runs to step 45, which stops the game. With NQ_AUTOTEST_MODE=chapters, chapterShots
 * replaces the script and captures one screenshot per chapter.
 */
package cz.gartadex.notquests.client;

import com.mojang.logging.LogUtils;

import cz.gartadex.notquests.client.gui.ChoiceScreen;
import cz.gartadex.notquests.client.gui.ItemSelectScreen;
import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.client.gui.RewardTablesScreen;
import cz.gartadex.notquests.client.gui.WeightedItemsScreen;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.QuestObjectType;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.reward.XPLevelsReward;
import cz.gartadex.notquests.quest.task.AdvancementTask;
import cz.gartadex.notquests.quest.task.BiomeTask;
import cz.gartadex.notquests.quest.task.DimensionTask;
import cz.gartadex.notquests.quest.task.LocationTask;
import cz.gartadex.notquests.quest.task.ObservationTask;
import cz.gartadex.notquests.quest.task.StatTask;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.quest.task.TaskTypes;
import cz.gartadex.notquests.quest.task.XPTask;
import cz.gartadex.notquests.util.IdUtil;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * With {@code -Dnotquests.autotest=true}: drives the quest book through a scripted
 * sequence and takes a screenshot of each step into the game dir.
 */
public final class AutoTest {
    /**
     * Read once, when the class initialises; it is true only if the property is set to "true",
     * ignoring case.
     */
    public static final boolean ENABLED = Boolean.getBoolean("notquests.autotest");
    // NQ_AUTOTEST_MODE=chapters: screenshot every chapter's tree. See chapterShots().
    private static final boolean CHAPTER_SHOTS = "chapters".equals(System.getenv("NQ_AUTOTEST_MODE"));
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Index of the next action. The switch in tick post-increments it, but some cases overwrite it
     * (0 jumps to 100, 102 jumps back to 1).
     */
    private static int step;
    /**
     * Number of tick calls still to skip before the next action; steps set it to give the server
     * and screens time to react.
     */
    private static int wait;

    private AutoTest() {
    }

    /**
     * Takes one screenshot per chapter, then stops the game.
     */
    private static void chapterShots(Minecraft mc, QuestScreen qs) {
        List<Chapter> chapters = ClientQuestData.file.chapters;
        // step 0: wait, 1: open the book, then per chapter: even = show its first quest, odd = screenshot
        if (step == 0) {
            wait = 120;
            step = 1;
            return;
        }
        if (step == 1) {
            command("notquests editing_mode false");
            ClientQuestData.openQuestScreen();
            wait = 40;
            step = 2;
            return;
        }
        // Steps come in pairs per chapter, starting at step 2. For example, step 2 gives i=0 and
        // positions the view, step 3 gives i=0 and takes the screenshot, and step 4 moves on to
        // chapter 1.
        int i = (step - 2) / 2;
        // After the last chapter, the next call logs DONE and stops the client; a file with no
        // chapters stops right after the book opens.
        if (i >= chapters.size()) {
            LOGGER.info("[AUTOTEST] DONE");
            mc.stop();
            return;
        }
        Chapter c = chapters.get(i);
        if ((step - 2) % 2 == 0) {
            // The returned position is discarded. A chapter with no quests is captured as it is,
            // and without a quest screen the positioning is skipped.
            if (qs != null && !c.quests.isEmpty()) qs.testScreenPos(c.quests.get(0));
            wait = 30;
        } else {
            shot("chapter_" + c.filename);
            wait = 10;
        }
        step++;
    }

    private static void shot(String name) {
        Minecraft mc = Minecraft.getInstance();
        // The image is written under the game directory with a "notquests_" prefix. The callback
        // only logs once the grab reports back.
        Screenshot.grab(mc.gameDirectory, "notquests_" + name + ".png", mc.getMainRenderTarget(),
                c -> LOGGER.info("[AUTOTEST] screenshot {}", name));
    }

    /**
     * Matches any title that contains the text, not only one that starts with it, and returns the
     * first match in allQuests order. If nothing matches, it warns and falls back to the first
     * quest, so later clicks hit the wrong quest instead of failing; an empty quest list throws.
     */
    private static Quest quest(String titleStart) {
        QuestFile f = ClientQuestData.file;
        for (Quest q : f.allQuests) if (q.title.contains(titleStart)) return q;
        LOGGER.warn("[AUTOTEST] quest {} not found", titleStart);
        return f.allQuests.get(0);
    }

    private static void command(String cmd) {
        LOGGER.info("[AUTOTEST] /{}", cmd);
        // The command is passed without a leading slash; tick has already checked that player is
        // non-null.
        Minecraft.getInstance().player.connection.sendCommand(cmd);
    }

    private static void click(QuestScreen qs, Quest q, int button) {
        float[] p = qs.testScreenPos(q);
        qs.mouseClicked(p[0], p[1], button);
        // Only the left button gets a matching release, so a right-click (button 1) is a bare
        // press, as the context-menu steps use.
        if (button == 0) qs.mouseReleased(p[0], p[1], button);
    }

    private static void clickSlot(QuestScreen qs, QuestObjectBase o) {
        // testSlot gives null when the object has no slot on the current screen. The step then
        // only logs a warning, and the script continues.
        double[] p = qs.testSlot(o);
        if (p != null) qs.mouseClicked(p[0], p[1], 0);
        else LOGGER.warn("[AUTOTEST] slot not found");
    }

    /** Creates "All Tasks" via the regular create packet, serialized on the client. */
    private static void createAllTasksQuest() {
        Minecraft mc = Minecraft.getInstance();
        Chapter chapter = ClientQuestData.file.chapters.get(0);
        Quest q = new Quest(chapter);
        // The quest and each task and reward get fresh random ids on the client before
        // serialisation, so the server receives a complete object.
        q.id = IdUtil.random();
        q.x = 2.5;
        q.y = 3.5;
        q.title = "All Tasks";

        BlockPos pos = mc.player.blockPosition();
        LocationTask lt = new LocationTask(q);
        // The location box is a 10-block cube whose corner is 5 blocks below and behind the player
        // on every axis. For example, a player at (100, 64, -20) gets a box from (95, 59, -25) to
        // (105, 69, -15), so the player starts inside it.
        lt.x = pos.getX() - 5; lt.y = pos.getY() - 5; lt.z = pos.getZ() - 5;
        lt.w = 10; lt.h = 10; lt.d = 10;
        DimensionTask dt = new DimensionTask(q);
        dt.dimension = "minecraft:overworld";
        BiomeTask bt = new BiomeTask(q);
        bt.biome = "minecraft:plains";
        AdvancementTask at = new AdvancementTask(q);
        at.advancement = "minecraft:adventure/kill_a_mob";
        StatTask st = new StatTask(q);
        st.stat = "minecraft:jump";
        st.value = 1;
        ObservationTask ot = new ObservationTask(q);
        ot.target = "minecraft:grass_block";
        ot.timer = 20;
        XPTask xt = new XPTask(q);
        xt.value = 5;
        // The insertion order fixes task order, which makes XPTask the last task; step 42 relies
        // on this when it clicks the last slot.
        for (Task t : List.of(lt, dt, bt, at, st, ot, xt)) {
            t.id = IdUtil.random();
            q.tasks.add(t);
        }
        XPLevelsReward r = new XPLevelsReward(q);
        r.id = IdUtil.random();
        q.rewards.add(r);

        // The object type is sent as its enum ordinal together with the id of the first chapter,
        // which becomes the new quest's parent.
        PacketDistributor.sendToServer(
                new NQNetwork.CreateObject(
                        QuestObjectType.QUEST.ordinal(), chapter.id, "",
                        QuestFileIO.writeQuest(q, ClientQuestData.registries())));
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Until a player and a quest file exist, nothing happens, and the wait counter does not
        // run down either.
        if (mc.player == null || ClientQuestData.file == null) return;
        if (wait > 0) {
            wait--;
            return;
        }
        Screen screen = mc.screen;
        // qs is null whenever another screen is open. Many steps call methods on qs directly, so
        // the script expects the quest book to be open at those points.
        QuestScreen qs = screen instanceof QuestScreen s ? s : null;
        if (CHAPTER_SHOTS) {
            chapterShots(mc, qs);
            return;
        }
        LOGGER.info("[AUTOTEST] step {}", step);
        switch (step++) {
            // This overrides the post-increment, so the inventory detour at 100 runs first, after
            // 120 calls.
            case 0 -> { wait = 120; step = 100; }
            // The world is set to a fixed state (creative, daytime, easy difficulty, view mode) so
            // the screenshots are comparable between runs.
            case 1 -> { command("gamemode creative"); command("time set day"); command("gamerule doDaylightCycle false"); command("notquests editing_mode false"); command("difficulty easy"); wait = 40; }
            case 2 -> { ClientQuestData.openQuestScreen(); wait = 40; }
            case 3 -> { shot("01_book"); }
            case 4 -> { click(qs, quest("Welcome"), 0); wait = 20; }
            case 5 -> { shot("02_view"); }
            case 6 -> { clickSlot(qs, quest("Welcome").tasks.get(0)); wait = 30; }
            case 7 -> { shot("03_submitted"); }
            case 8 -> { clickSlot(qs, quest("Welcome").rewards.get(0)); wait = 30; }
            // Escape closes the open view.
            case 9 -> { shot("04_claimed"); qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); command("give @s minecraft:oak_log 16"); command("give @s minecraft:birch_log 3"); wait = 60; }
            case 10 -> { shot("05_detected"); command("summon minecraft:zombie ~3 ~ ~ {NoAI:1b,PersistenceRequired:1b}");
                         command("summon minecraft:zombie ~-3 ~ ~ {NoAI:1b,PersistenceRequired:1b}"); wait = 10; }
            // Two zombies are spawned with no AI and then damaged one at a time, each time picking
            // the nearest one, so both die across steps 11 and 12.
            case 11 -> { command("damage @e[type=minecraft:zombie,limit=1,sort=nearest] 100 minecraft:player_attack by @s"); wait = 5; }
            case 12 -> { command("damage @e[type=minecraft:zombie,limit=1,sort=nearest] 100 minecraft:player_attack by @s"); wait = 30; }
            case 13 -> { click(qs, quest("Monster"), 0); wait = 20; }
            case 14 -> { shot("06_kill_progress"); qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); command("difficulty peaceful"); command("notquests editing_mode true"); wait = 40; }
            case 15 -> { shot("07_edit_mode"); }
            case 16 -> { click(qs, quest("Iron"), 1); wait = 20; }
            case 17 -> { shot("08_context_menu"); qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
                         // Both quests are marked complete directly through the editor action; the
                         // next screenshot after opening Iron is named iron_unlocked.
                         ClientEditor.action(NQNetwork.Actions.COMPLETE, quest("Stone").id, 0);
                         ClientEditor.action(NQNetwork.Actions.COMPLETE, quest("Monster").id, 0);
                         command("give @s minecraft:iron_ingot 8"); wait = 40; }
            case 18 -> { click(qs, quest("Iron"), 0); wait = 20; }
            case 19 -> { shot("09_iron_unlocked"); clickSlot(qs, quest("Iron").tasks.get(0)); wait = 40; }
            case 20 -> { shot("10_iron_submitted"); clickSlot(qs, quest("Iron").rewards.get(0)); wait = 40; }
            case 21 -> { shot("11_random_claimed"); qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); ClientEditor.action(NQNetwork.Actions.COMPLETE, quest("Nether").id, 0); wait = 30; }
            case 22 -> { click(qs, quest("Nether"), 0); wait = 20; }
            case 23 -> { clickSlot(qs, quest("Nether").rewards.get(0)); wait = 20; }
            case 24 -> { shot("12_choice");
                         if (screen instanceof ChoiceScreen cs) { double[] p = cs.cellCenter(0); cs.mouseClicked(p[0], p[1], 0); }
                         wait = 40; }
            // screen was captured at the start of this call, so step 26 closes whatever editor
            // this call opened.
            case 25 -> { shot("13_choice_claimed"); if (qs != null) { qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); ClientEditor.openEditor(quest("Iron"), qs); } wait = 20; }
            case 26 -> { shot("14_quest_config"); screen.onClose(); wait = 10; }
            case 27 -> { ClientEditor.createQuest(quest("Iron").chapter, 7.5, 2.5, TaskTypes.KILL, qs); wait = 20; }
            // Enter confirms the new quest.
            case 28 -> { shot("15_new_quest_config"); screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0); wait = 40; }
            case 29 -> { shot("16_new_quest_created"); mc.setScreen(new ItemSelectScreen(qs, true, s -> {})); wait = 20; }
            // If the current screen is still the ItemSelectScreen, a new QuestScreen(0) is used as
            // the parent instead of it.
            case 30 -> { shot("17_item_select"); mc.setScreen(new RewardTablesScreen(screen instanceof ItemSelectScreen ? new QuestScreen(0) : screen)); wait = 20; }
            case 31 -> { shot("18_reward_tables"); RewardTable t = ClientQuestData.file.rewardTables.get(0);
                         // Uses the first reward table, so the file must define at least one, or
                         // this throws.
                         ClientEditor.openEditor(t, screen); wait = 20; }
            case 32 -> { shot("19_table_config"); RewardTable t = ClientQuestData.file.rewardTables.get(0);
                         mc.setScreen(new WeightedItemsScreen(screen, t.entries, l -> {})); wait = 20; }
            case 33 -> { shot("20_table_entries"); mc.setScreen(null);
                         // pin a few quests for the HUD shot
                         PacketDistributor.sendToServer(new NQNetwork.PinQuest(quest("Diamonds").id, true));
                         PacketDistributor.sendToServer(new NQNetwork.PinQuest(quest("Neighbours").id, true));
                         PacketDistributor.sendToServer(new NQNetwork.PinQuest(quest("Monster").id, true));
                         wait = 40; }
            case 34 -> { shot("21_hud"); command("notquests team create Testers"); ClientQuestData.openQuestScreen(); wait = 30; }
            case 35 -> { // chapter menu (right-click empty space)
                         // A right press at (4, 30), which the script treats as empty space, opens
                         // the chapter menu.
                         qs.mouseClicked(4, 30, 1); wait = 10; }
            case 36 -> { shot("22_chapter_menu");
                         qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
                         // drag a quest to move it
                         float[] p = qs.testScreenPos(quest("Diamonds"));
                         qs.mouseClicked(p[0], p[1], 0);
                         // The drag moves the pointer by the same offsets (30, 60) that are passed
                         // as the drag deltas, and the release happens at the end point.
                         qs.mouseDragged(p[0] + 30, p[1] + 60, 0, 30, 60);
                         qs.mouseReleased(p[0] + 30, p[1] + 60, 0); wait = 40; }
            case 37 -> { shot("23_moved");
                         click(qs, quest("Neighbours"), 0);
                         qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
                         click(qs, quest("Diamonds"), 1); wait = 10; }
            case 38 -> { shot("24_dependency_menu");
                         qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
                         createAllTasksQuest();
                         command("xp add @s 10 levels");
                         // Yaw 0 and pitch 90 make the player face straight down, toward the block
                         // below them.
                         command("tp @s ~ ~ ~ 0 90");
                         mc.setScreen(null); wait = 30; }
            // A jump is made so the jump statistic rises for the StatTask added in step 38.
            case 39 -> { mc.player.jumpFromGround(); wait = 80; }
            case 40 -> { ClientQuestData.openQuestScreen(); wait = 20; }
            case 41 -> { click(qs, quest("All Tasks"), 0); wait = 20; }
            case 42 -> { Quest q = quest("All Tasks");
                         // The last task is the XPTask, and step 38 added 10 levels, which covers
                         // its value of 5.
                         clickSlot(qs, q.tasks.get(q.tasks.size() - 1)); wait = 40; }
            case 43 -> { shot("25_all_tasks");
                         Quest q = quest("All Tasks");
                         StringBuilder sb = new StringBuilder();
                         // Each task is logged as type=progress/max, followed by whether the quest
                         // as a whole counts as completed.
                         for (var t : q.tasks) sb.append(t.getType().id()).append('=').append(ClientQuestData.team.getProgress(t)).append('/').append(t.getMaxProgress()).append(' ');
                         LOGGER.info("[AUTOTEST] all tasks quest: {} completed={}", sb, ClientQuestData.team.isCompleted(q));
                         qs.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); command("notquests editing_mode false"); wait = 30; }
            case 44 -> { shot("26_final"); LOGGER.info("[AUTOTEST] DONE"); mc.setScreen(null); wait = 20; }
            case 45 -> { mc.stop(); }
            case 100 -> { mc.setScreen(new InventoryScreen(mc.player)); wait = 20; }
            case 101 -> { shot("00_inventory"); mc.setScreen(new CreativeModeInventoryScreen(mc.player, mc.player.connection.enabledFeatures(), true)); wait = 20; }
            // Setting step to 1 rather than 0 resumes the main flow without repeating the jump to
            // the detour.
            case 102 -> { shot("00_inventory_creative"); mc.setScreen(null); /* continue with the main flow */ step = 1; wait = 10; }
            // Any other step value, such as ones past 45 if calls continue after the stop, does
            // nothing.
            default -> {}
        }
    }
}
