package cz.gartadex.notquests.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.GameTest;
import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.ConfigValue;
import cz.gartadex.notquests.progress.TeamData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The quest model on the example chapter: dependency gates and the files. */
class QuestModelTest extends GameTest {

    private Quest quest(String title) {
        // Exact title match, so colour codes must be written out.
        return manager().file.allQuests.stream().filter(q -> q.title.equals(title)).findFirst().orElseThrow();
    }

    /** "Iron Age" needs "Stone Age" and "Monster Hunter"; each requirement and minimum counts them its way. */
    @Test
    void dependencyGate() {
        Quest iron = quest("Iron Age");
        TeamData d = manager().getTeam(dev).data;
        // With Timber! complete, the cobblestone starts Stone Age.
        run("/notquests change_progress @s complete " + quest("Timber!").getCodeString());
        dev.getInventory().add(new ItemStack(Items.COBBLESTONE));
        game.tick(20);
        // Stone Age started (1 of 32), Monster Hunter not.
        assertEquals("FFFT", gates(iron, d, 0));
        // A minimum of 1 lets ALL_STARTED pass with just one started.
        assertEquals("FFTT", gates(iron, d, 1));

        run("/notquests change_progress @s complete " + quest("Monster Hunter").getCodeString());
        // A completed dependency also counts as started.
        assertEquals("FTTT", gates(iron, d, 0));
        // A minimum above the two dependencies is capped at two.
        assertEquals("FFTT", gates(iron, d, 2));
        assertEquals("FFTT", gates(iron, d, 5));

        // A chapter dependency needs the chapter completed, even when quests only need starting.
        iron.dependencies.add(iron.chapter.id);
        assertEquals("FTFT", gates(iron, d, 0));
        iron.dependencyRequirement = DependencyRequirement.ALL_COMPLETED;
        assertFalse(d.canStartTasks(iron));
        iron.progressionMode = ProgressionMode.FLEXIBLE;
        // Flexible progression allows the tasks to start even though the gate fails.
        assertTrue(d.canStartTasks(iron));
    }

    /** The gate under ALL_COMPLETED, ONE_COMPLETED, ALL_STARTED, ONE_STARTED: T or F each. */
    private static String gates(Quest q, TeamData d, int min) {
        var sb = new StringBuilder();
        // Leaves the quest with this minimum and with ONE_STARTED set.
        q.minRequiredDependencies = min;
        for (DependencyRequirement r : DependencyRequirement.VALUES) {
            q.dependencyRequirement = r;
            sb.append(d.areDependenciesComplete(q) ? 'T' : 'F');
        }
        return sb.toString();
    }

    /** Every quest and file property is written, read back on reload, and the lookups are rebuilt. */
    @Test
    void everyPropertySurvivesReload() throws Exception {
        QuestFile f = manager().file;
        Quest q = quest("Neighbours");
        Quest wood = quest("Timber!");
        // Non-default values make any property lost on save or load show up as a mismatch.
        change(q);
        change(f);
        q.x = -3.25;
        q.y = 7.5;
        q.dependencies.add(wood.id);
        Map<String, Object> want = props(q);
        Map<String, Object> wantFile = props(f);
        // Written first, because reload reads from the folder.
        QuestFileIO.saveAll(f, manager().folder, manager().registries());

        assertEquals("Reloaded 1 chapters and 9 quests", run("/notquests reload"));
        QuestFile g = manager().file;
        Quest r = g.getQuest(q.id);
        assertEquals(want, props(r));
        assertEquals(wantFile, props(g));
        // Position and dependencies are not editor values, so they are compared separately.
        assertEquals(List.of(q.x, q.y, q.dependencies), List.of(r.x, r.y, r.dependencies));

        assertTrue(g.tickTasks.contains(r.tasks.get(0)));
        // Looked up again in the new file, because the lookups hold the reloaded objects.
        assertTrue(g.detectItemTasks.contains(g.getTask(wood.tasks.get(0).id)));
        assertEquals(f.allTasks.size(), g.allTasks.size());
    }

    /** Sets every editor value to one other than its default, as the edit screen's Save does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void change(QuestObjectBase o) {
        ConfigGroup g = new ConfigGroup(Component.empty());
        o.fillConfig(g);
        for (ConfigValue v : g.values) {
            // Booleans are flipped, numbers set to their max, enums to their last option, items to
            // a diamond, text lists include an empty line and a colour code, and everything else
            // becomes "&eX".
            v.value = v instanceof ConfigValue.BoolValue ? !(Boolean) v.defaultValue
                    : v instanceof ConfigValue.IntValue i ? i.max
                    : v instanceof ConfigValue.DoubleValue dv ? dv.max
                    : v instanceof ConfigValue.EnumValue e ? e.options[e.options.length - 1]
                    : v instanceof ConfigValue.ItemValue ? new ItemStack(Items.DIAMOND)
                    : v instanceof ConfigValue.TextListValue ? List.of("a", "", "&cb") : "&eX";
        }
        // Writes the values back into the object.
        g.applyAll();
    }

    /** The editor values by id; an item by its item, as stacks have no equals. */
    private static Map<String, Object> props(QuestObjectBase o) {
        ConfigGroup g = new ConfigGroup(Component.empty());
        o.fillConfig(g);
        Map<String, Object> map = new HashMap<>();
        for (ConfigValue<?> v : g.values) {
            map.put(v.id, v.value instanceof ItemStack s ? s.getItem() : v.value);
        }
        return map;
    }
}
