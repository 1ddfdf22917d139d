package cz.gartadex.notquests.client;

import cz.gartadex.notquests.client.gui.ConfigScreen;
import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.ConfigValue;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.ChapterGroup;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.QuestObjectType;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.RewardType;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.quest.task.TaskType;
import cz.gartadex.notquests.util.IdUtil;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * All edit-mode operations, run client-side and translated to edit packets.
 */
public final class ClientEditor {

    private ClientEditor() {}

    private static HolderLookup.Provider reg() {
        return ClientQuestData.registries();
    }

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    // region copying

    /**
     * A detached copy of any object, built through the normal constructors and loaded
     * from its own properties.
     */
    public static QuestObjectBase copyOf(QuestObjectBase o) {
        // The tag is taken before the copy exists so the copy is loaded from the source's current
        // properties; the id is set by hand because it is assigned separately from the saved
        // properties here.
        CompoundTag tag = o.saveProps(reg());
        QuestObjectBase c;
        if (o instanceof QuestFile) {
            c = new QuestFile();
        } else if (o instanceof ChapterGroup g) {
            c = new ChapterGroup(g.file);
        } else if (o instanceof Chapter ch) {
            c = new Chapter(ch.file);
        } else if (o instanceof Quest q) {
            c = new Quest(q.chapter);
        } else if (o instanceof Task t) {
            // Tasks and rewards are built through their type so the copy has the same concrete
            // subclass as the original.
            c = t.getType().create(t.quest);
        } else if (o instanceof Reward r) {
            c = r.getType().create(r.quest);
        } else if (o instanceof RewardTable t) {
            c = new RewardTable(t.file);
        } else {
            throw new IllegalArgumentException("Unknown object " + o);
        }
        // The copy keeps the original's id, so an edit packet built from it targets the original
        // object.
        c.id = o.id;
        c.readData(tag, reg());
        return c;
    }

    // endregion

    // region editing

    private static Component editTitle(QuestObjectBase o) {
        return Component.translatable("notquests.gui.edit_title", o.getTypeName(), o.getTitle());
    }

    /**
     * Opens the config editor on a copy of the object; saving sends the copy's
     * properties to the server in one packet.
     */
    public static void openEditor(QuestObjectBase o, Screen parent) {
        // Edits go to a copy so cancelling the config screen leaves the live object untouched.
        QuestObjectBase copy = copyOf(o);
        ConfigGroup group = new ConfigGroup(editTitle(o));
        copy.fillConfig(group);
        // an empty icon previews the object's fallback icon
        for (ConfigValue<?> v : group.values) {
            if (v instanceof ConfigValue.ItemValue iv && v.id.equals("icon")) {
                // The preview reads the original's fallback icon, not the copy's, at the time it
                // is shown.
                iv.emptyPreview = o::getAltIcon;
            }
        }
        mc().setScreen(new ConfigScreen(group, parent, saved -> {
            if (saved) {
                // Only the copy's properties are sent; the local object changes only when the
                // server syncs the file back.
                PacketDistributor.sendToServer(new NQNetwork.EditObject(o.id, copy.saveProps(reg())));
            }
        }));
    }

    // endregion

    // region creation

    private static void create(QuestObjectType type, long parent, String subType, CompoundTag data) {
        // The type travels as its enum ordinal, so reordering QuestObjectType changes what
        // existing clients and servers agree on.
        PacketDistributor.sendToServer(new NQNetwork.CreateObject(type.ordinal(), parent, subType, data));
    }

    public static void action(int action, long id, long arg) {
        PacketDistributor.sendToServer(new NQNetwork.EditAction(action, id, arg));
    }

    /**
     * Creates a quest in the chapter. Without a task type it is created right away;
     * otherwise its first task is configured first and the quest is only created once
     * that config is saved.
     */
    public static void createQuest(Chapter chapter, double x, double y, @Nullable TaskType taskType, Screen parent) {
        Quest q = new Quest(chapter);
        // Ids are chosen client-side, so the server receives an object whose id is already set.
        q.id = IdUtil.random();
        q.x = x;
        q.y = y;

        if (taskType == null) {
            create(QuestObjectType.QUEST, chapter.id, "", QuestFileIO.writeQuest(q, reg()));
            return;
        }

        Task t = taskType.create(q);
        t.id = IdUtil.random();
        // The configured task is added before serializing, so the single quest packet carries the
        // quest together with its first task.
        q.tasks.add(t);
        ConfigGroup group = new ConfigGroup(Component.translatable("notquests.gui.new_quest", taskType.displayName()));
        t.fillConfig(group);
        mc().setScreen(new ConfigScreen(group, parent, saved -> {
            if (saved) {
                // The config screen edits the task inside q, so the saved values are included in
                // the quest written here.
                create(QuestObjectType.QUEST, chapter.id, "", QuestFileIO.writeQuest(q, reg()));
            }
        }));
    }

    /** Adds a task to an existing quest, configured in an editor first. */
    public static void addTask(Quest quest, TaskType type, Screen parent) {
        Task t = type.create(quest);
        t.id = IdUtil.random();
        ConfigGroup group = new ConfigGroup(Component.translatable("notquests.gui.new_object", type.displayName()));
        t.fillConfig(group);
        mc().setScreen(new ConfigScreen(group, parent, saved -> {
            if (saved) {
                // The type id is sent as the subtype so the server can rebuild the same task class
                // from the properties.
                create(QuestObjectType.TASK, quest.id, type.id(), t.saveProps(reg()));
            }
        }));
    }

    /** Adds a reward to an existing quest, configured in an editor first. */
    public static void addReward(Quest quest, RewardType type, Screen parent) {
        Reward r = type.create(quest);
        r.id = IdUtil.random();
        ConfigGroup group = new ConfigGroup(Component.translatable("notquests.gui.new_object", type.displayName()));
        r.fillConfig(group);
        mc().setScreen(new ConfigScreen(group, parent, saved -> {
            if (saved) {
                create(QuestObjectType.REWARD, quest.id, type.id(), r.saveProps(reg()));
            }
        }));
    }

    /** Creates a chapter in the given group, configured in an editor first. */
    public static void createChapter(QuestFile file, long group, Screen parent) {
        Chapter c = new Chapter(file);
        c.id = IdUtil.random();
        c.group = group;
        ConfigGroup config = new ConfigGroup(Component.translatable("notquests.gui.new_object",
                Component.translatable("notquests.object.chapter")));
        c.fillConfig(config);
        mc().setScreen(new ConfigScreen(config, parent, saved -> {
            if (saved) {
                // Parent is 0 because the target group travels inside the chapter's own properties
                // set above.
                create(QuestObjectType.CHAPTER, 0L, "", c.saveProps(reg()));
            }
        }));
    }

    public static void createGroup(QuestFile file, Screen parent) {
        ChapterGroup g = new ChapterGroup(file);
        g.id = IdUtil.random();
        ConfigGroup config = new ConfigGroup(Component.translatable("notquests.gui.new_object",
                Component.translatable("notquests.object.chapter_group")));
        g.fillConfig(config);
        mc().setScreen(new ConfigScreen(config, parent, saved -> {
            if (saved) {
                // Groups, chapters and reward tables hang off the file itself, so no parent id is
                // given.
                create(QuestObjectType.CHAPTER_GROUP, 0L, "", g.saveProps(reg()));
            }
        }));
    }

    public static void createRewardTable(QuestFile file, Screen parent) {
        RewardTable t = new RewardTable(file);
        t.id = IdUtil.random();
        ConfigGroup config = new ConfigGroup(Component.translatable("notquests.gui.new_object",
                Component.translatable("notquests.object.reward_table")));
        t.fillConfig(config);
        mc().setScreen(new ConfigScreen(config, parent, saved -> {
            if (saved) {
                create(QuestObjectType.REWARD_TABLE, 0L, "", t.saveProps(reg()));
            }
        }));
    }

    /**
     * Pastes a copied quest into the target chapter at the given position; the quest,
     * its tasks and its rewards all get fresh ids.
     */
    public static void pasteQuest(CompoundTag questData, Chapter target, double x, double y) {
        // Reading into the target chapter ties the pasted quest and its children to that chapter.
        Quest copy = QuestFileIO.readQuest(target, questData, reg());
        // Every id is replaced so a paste into the same file never collides with the quest it was
        // copied from.
        copy.id = IdUtil.random();
        for (Task t : copy.tasks) {
            t.id = IdUtil.random();
        }
        for (Reward r : copy.rewards) {
            r.id = IdUtil.random();
        }
        copy.x = x;
        copy.y = y;
        if (copy.chapter != target) {
            copy.chapter = target;
        }
        create(QuestObjectType.QUEST, target.id, "", QuestFileIO.writeQuest(copy, reg()));
    }

    /** The quest, fully serialized, for pasting later. */
    public static CompoundTag copyQuest(Quest q) {
        return QuestFileIO.writeQuest(q, reg());
    }

    // endregion

    // region deleting

    /** Deletion is guarded by a confirm screen; {@code parent} is reopened afterwards. */
    public static void delete(List<? extends QuestObjectBase> objects, Screen parent) {
        // Nothing to confirm for an empty selection, so no screen is opened.
        if (objects.isEmpty()) {
            return;
        }
        // For example one object shows its title, while three objects show the translated count 3.
        Component what = objects.size() == 1
                ? objects.get(0).getTitle()
                : Component.translatable("notquests.gui.n_objects", objects.size());
        mc().setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                for (QuestObjectBase o : objects) {
                    action(NQNetwork.Actions.DELETE, o.id, 0L);
                }
            }
            // The parent is restored whether or not deletion was confirmed.
            mc().setScreen(parent);
        }, Component.translatable("notquests.gui.delete_confirm_title"),
                Component.translatable("notquests.gui.delete_confirm", what)));
    }

    // endregion

    /** Sends the new positions of several quests in one packet. */
    public static void moveQuests(long[] ids, double[] xs, double[] ys) {
        // The three arrays are read together by index, so they must have the same length.
        PacketDistributor.sendToServer(new NQNetwork.MoveQuests(ids, xs, ys));
    }

    /** Asks the server to turn edit mode on or off (action 8). */
    public static void setEditMode(boolean edit) {
        // The id argument is fixed at 1 here; only the flag carries the requested state.
        action(NQNetwork.Actions.SET_EDIT_MODE, 1L, edit ? 1L : 0L);
    }
}
