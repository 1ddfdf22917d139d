package cz.gartadex.notquests;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.ConfigValue;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.ChapterGroup;
import cz.gartadex.notquests.quest.DependencyRequirement;
import cz.gartadex.notquests.quest.NamedEnum;
import cz.gartadex.notquests.quest.ProgressionMode;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.QuestObjectType;
import cz.gartadex.notquests.quest.QuestShape;
import cz.gartadex.notquests.quest.RewardAutoClaim;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.Tristate;
import cz.gartadex.notquests.quest.reward.RewardType;
import cz.gartadex.notquests.quest.reward.RewardTypes;
import cz.gartadex.notquests.quest.task.ObservationTask;
import cz.gartadex.notquests.quest.task.TaskType;
import cz.gartadex.notquests.quest.task.TaskTypes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every translation key the code can produce is in en_us.json, each text has as many arguments as
 * the code passes, and the file holds no key the code never asks for.
 */
class LangTest {

    private static final Path SRC = Path.of("src/main/java");
    private static final Path LANG = Path.of("src/main/resources/assets/notquests/lang/en_us.json");
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    /** A key literal; prefix fragments such as "notquests.task." end in a dot and are left out. */
    private static final Pattern KEY = Pattern.compile("\"((?:notquests|key|itemGroup)\\.[A-Za-z0-9_.]*[A-Za-z0-9_])\"");
    /** Component.translatable and ServerQuestManager's ok/err helpers take (key, args...). */
    private static final Pattern CALL = Pattern.compile("\\b(?:translatable|ok|err)\\(");
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([a-z%])");

    private final Map<String, String> lang = new HashMap<>();
    /** Argument counts seen per key; a key found outside such a call takes none. */
    private final Map<String, Set<Integer>> argCounts = new HashMap<>();
    private final Set<String> keys = new TreeSet<>();

    @Test
    void everyKeyIsTranslatedWithItsArguments() throws IOException {
        Matcher m = ENTRY.matcher(Files.readString(LANG));
        while (m.find()) {
            lang.put(m.group(1), m.group(2));
        }

        scanSources();
        addBuiltKeys();

        for (String key : keys) {
            assertTrue(lang.containsKey(key), "missing in en_us.json: " + key);
            Set<Integer> counts = argCounts.getOrDefault(key, Set.of(0));
            assertEquals(1, counts.size(), "called with different argument counts: " + key + " " + counts);
            assertEquals(counts.iterator().next(), placeholders(lang.get(key)), "arguments of " + key);
        }

        // NeoForge's config screen and vanilla's item name build the only keys the mod's code
        // does not name.
        for (String key : lang.keySet()) {
            assertTrue(keys.contains(key) || key.startsWith("notquests.configuration.")
                    || key.equals("item.notquests.book"), "never used: " + key);
        }
    }

    private void scanSources() throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(SRC)) {
            files = s.filter(p -> p.toString().endsWith(".java")).toList();
        }

        for (Path p : files) {
            String src = Files.readString(p);
            Matcher k = KEY.matcher(src);
            while (k.find()) {
                // A system property, not a translation.
                if (!k.group(1).equals("notquests.autotest")) {
                    keys.add(k.group(1));
                }
            }

            Matcher c = CALL.matcher(src);
            while (c.find()) {
                List<String> args = args(src, c.end());
                // The first argument may be a ternary choosing between two keys.
                Matcher first = KEY.matcher(args.get(0));
                while (first.find()) {
                    argCounts.computeIfAbsent(first.group(1), x -> new TreeSet<>()).add(args.size() - 1);
                }
            }
        }
    }

    /** Splits the argument list that starts at {@code from} (just after the '(') at top-level commas. */
    private static List<String> args(String src, int from) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        int start = from;
        for (int i = from; i < src.length(); i++) {
            char ch = src.charAt(i);
            if (ch == '"' || ch == '\'') {
                // Skips the string or char literal, escapes included.
                for (i++; src.charAt(i) != ch; i++) {
                    if (src.charAt(i) == '\\') {
                        i++;
                    }
                }
            } else if (ch == '(' || ch == '[' || ch == '{') {
                depth++;
            } else if ((ch == ')' || ch == ']' || ch == '}') && depth-- == 0) {
                out.add(src.substring(start, i));
                break;
            } else if (ch == ',' && depth == 0) {
                out.add(src.substring(start, i));
                start = i + 1;
            }
        }
        return out;
    }

    /** The keys built by concatenation, read through the mod's own types. */
    private void addBuiltKeys() {
        for (TaskType t : TaskTypes.all()) {
            named("notquests.task." + t.id(), t.displayName());
        }
        for (RewardType t : RewardTypes.all()) {
            named("notquests.reward." + t.id(), t.displayName());
        }
        List<NamedEnum[]> enums = List.of(Tristate.values(), RewardAutoClaim.values(), QuestShape.values(),
                ObservationTask.ObserveType.values(), ProgressionMode.values(), DependencyRequirement.values());
        for (NamedEnum[] values : enums) {
            for (NamedEnum e : values) {
                named("notquests.enum." + e.id(), e.displayName());
            }
        }
        for (QuestObjectType t : QuestObjectType.values()) {
            // Task and Reward name themselves by their type, so notquests.object.task/reward are never asked for.
            if (t != QuestObjectType.TASK && t != QuestObjectType.REWARD) {
                keys.add("notquests.object." + t.name().toLowerCase(Locale.ROOT));
            }
        }
        for (IdKind k : IdKind.values()) {
            keys.add("notquests.gui.select_id." + k.name().toLowerCase(Locale.ROOT));
        }

        // Config labels: notquests.config.<id> for every value each object's editor shows.
        QuestFile file = new QuestFile();
        Chapter chapter = new Chapter(file);
        Quest quest = new Quest(chapter);
        List<QuestObjectBase> objects = new ArrayList<>(List.of(file, new ChapterGroup(file), chapter, quest,
                new RewardTable(file)));
        for (TaskType t : TaskTypes.all()) {
            objects.add(t.create(quest));
        }
        for (RewardType t : RewardTypes.all()) {
            objects.add(t.create(quest));
        }
        for (QuestObjectBase o : objects) {
            ConfigGroup group = new ConfigGroup(Component.empty());
            o.fillConfig(group);
            for (ConfigValue<?> v : group.values) {
                named("notquests.config." + v.id, v.getLabel());
            }
        }
    }

    /** Adds the key and checks that the mod's component for it shows the file's text. */
    private void named(String key, Component c) {
        keys.add(key);
        assertEquals(lang.getOrDefault(key, key), c.getString(), key);
    }

    /** The number of arguments a text takes: its %s count, or the highest %n$s index. */
    private static int placeholders(String text) {
        int plain = 0;
        int indexed = 0;
        Matcher m = FORMAT.matcher(text);
        while (m.find()) {
            if (m.group(2).equals("%")) {
                continue;
            }
            if (m.group(1) != null) {
                indexed = Math.max(indexed, Integer.parseInt(m.group(1)));
            } else {
                plain++;
            }
        }
        return Math.max(plain, indexed);
    }
}
