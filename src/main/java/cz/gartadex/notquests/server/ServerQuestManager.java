/*
 * Holds the quest definitions, every team's progress and the code that changes either of them,
 * with a single instance published by start and cleared by stop. Definitions come from quest files
 * under the config folder. A failed load of an existing data.snbt puts the manager into read-only
 * mode, which blocks every save method and, through checkEdit, every editor action. Progress
 * changes flow through setTaskProgress into checkQuestCompletion, then completeQuest, then
 * checkChapterCompletion, each cascading to the quests that depend on the finished object.
 * markDirty queues team ids that flushDirty sends to online members once per tick. Editor handlers
 * change the in-memory file, save the affected file, then call fileChanged to resend it and
 * recheckOnline to re-evaluate completion.
 */
package cz.gartadex.notquests.server;

import com.mojang.logging.LogUtils;

import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.progress.QuestSavedData;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.ChapterGroup;
import cz.gartadex.notquests.quest.DefaultQuests;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.QuestObjectType;
import cz.gartadex.notquests.quest.RewardAutoClaim;
import cz.gartadex.notquests.quest.RewardTable;
import cz.gartadex.notquests.quest.reward.ChoiceReward;
import cz.gartadex.notquests.quest.reward.Reward;
import cz.gartadex.notquests.quest.reward.RewardTypes;
import cz.gartadex.notquests.quest.reward.TableReward;
import cz.gartadex.notquests.quest.task.AdvancementTask;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.quest.task.KillTask;
import cz.gartadex.notquests.quest.task.ObservationTask;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.quest.task.TaskTypes;
import cz.gartadex.notquests.registry.ModItems;
import cz.gartadex.notquests.util.IdUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The game-state of NotQuests on the server: the quest file, all teams and all
 * player progress, plus everything that modifies them (claiming rewards,
 * submitting items, auto-claiming, validating editor commands).
 *
 * <p>Held in a static field while the server runs (see {@link #get()}).</p>
 */
public class ServerQuestManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Assigned only by start, after the saved data and quest file are ready, and nulled by stop,
     * so get returns null outside a running server.
     */
    private static ServerQuestManager instance;

    public final MinecraftServer server;
    /**
     * Config directory, then notquests/quests; load checks data.snbt in this folder to decide
     * whether a failed load must switch to read-only mode.
     */
    public final Path folder;
    /**
     * Replaced as a whole by every load; never null, because it starts as an empty QuestFile.
     */
    public QuestFile file = new QuestFile();
    /**
     * World-saved teams, player names, editors and book recipients, read from the overworld's data
     * storage in start.
     */
    public QuestSavedData data;
    /**
     * Set when an existing data.snbt failed to load; every save method returns early and checkEdit
     * refuses edits while it holds. load clears it first, so only a failing load keeps it set.
     */
    private boolean readOnly;
    /**
     * Compressed network form of file, built lazily by fileBytes and nulled whenever file is
     * replaced or refreshed, so the next send rebuilds it from the current file.
     */
    private byte[] cachedFileBytes;
    /**
     * Team ids waiting for a sync packet; the set drops repeats, so a team marked many times
     * within one tick is sent once per online member, in first-marked order.
     */
    private final Set<UUID> dirtyTeams = new LinkedHashSet<>();
    /**
     * Counts calls to tick and drives its 10-tick and 20-tick schedules.
     */
    private int ticks;

    private ServerQuestManager(MinecraftServer server) {
        this.server = server;
        this.folder = FMLPaths.CONFIGDIR.get().resolve("notquests").resolve("quests");
    }

    @Nullable
    public static ServerQuestManager get() {
        return instance;
    }

    /**
     * Saved data is fetched and the quest file loaded before the instance is published, so callers
     * of get never see a manager without data or file.
     */
    public static void start(MinecraftServer server) {
        var m = new ServerQuestManager(server);
        // computeIfAbsent creates fresh QuestSavedData when nothing is stored under that name yet.
        m.data = server.overworld().getDataStorage()
                .computeIfAbsent(QuestSavedData.factory(), QuestSavedData.NAME);
        m.load();
        instance = m;
    }

    /**
     * Only drops the reference; team data is persisted through the setDirty calls made while
     * running, not here.
     */
    public static void stop() {
        instance = null;
    }

    public HolderLookup.Provider registries() {
        return server.registryAccess();
    }

    /**
     * Loads the quest files; returns false when an existing quest file could not be loaded.
     * Nothing is then written back to the quest files until the next successful load.
     */
    public boolean load() {
        // Cleared up front so that a successful reload lifts the protection a previous broken load
        // put in place.
        readOnly = false;
        QuestFile f = null;

        try {
            f = QuestFileIO.load(folder, registries());
        } catch (Exception e) {
            LOGGER.error("Failed to load NotQuests quest file from {}", folder, e);

            // a broken existing quest file must not be overwritten
            if (Files.exists(folder.resolve("data.snbt"))) {
                readOnly = true;
            }
        }

        // f stays null either after an exception or when QuestFileIO.load returned null.
        if (f == null) {
            if (readOnly) {
                // Never replace a broken quest file with the example chapter.
                f = new QuestFile();
                f.refresh();
            } else {
                LOGGER.info("No quest file found, creating the example chapter in {}", folder);
                // The example is used in memory even if writing it fails; the failure is only
                // logged.
                f = DefaultQuests.create();

                try {
                    QuestFileIO.saveAll(f, folder, registries());
                } catch (IOException e) {
                    LOGGER.error("Failed to save default quests", e);
                }
            }
        }

        file = f;
        // The file was replaced, so bytes built for the old one must not be sent again.
        cachedFileBytes = null;

        // Writing data.snbt when it is missing means a later broken load finds it and turns on
        // read-only mode instead of overwriting files with the example.
        if (!readOnly && !Files.exists(folder.resolve("data.snbt"))) {
            saveData();
        }

        // Ids assigned during loading exist only in memory; the flag is cleared and data, every
        // chapter and every reward table are written so the ids reach disk.
        if (f.idsChanged && !readOnly) {
            f.idsChanged = false;
            LOGGER.info("Assigned ids to new quest objects, saving the quest files");
            saveData();
            saveAllChapters();

            for (var t : f.rewardTables) {
                saveTable(t);
            }
        }

        LOGGER.info("NotQuests loaded {} chapters, {} quests, {} reward tables", file.chapters.size(),
                file.allQuests.size(), file.rewardTables.size());

        // true when the files loaded or were created, false when the manager is now read-only.
        return !readOnly;
    }

    /**
     * Reloads the quest files from the disk while the server is running.
     */
    public void reload() {
        // Even when load fails, fileChanged sends the resulting empty read-only file to all
        // players, and recheckOnline then evaluates online teams against whatever file is now
        // loaded.
        load();
        fileChanged();
        recheckOnline();
    }

    /**
     * I/O errors are logged and swallowed here and in the other save methods, so callers go on
     * with their in-memory changes.
     */
    private void saveData() {
        if (readOnly) return;

        try {
            QuestFileIO.saveData(file, folder, registries());
        } catch (IOException e) {
            LOGGER.error("Failed to save quest file data", e);
        }
    }

    private void saveChapter(Chapter c) {
        if (readOnly) return;

        try {
            QuestFileIO.saveChapter(c, folder, registries());
        } catch (IOException e) {
            LOGGER.error("Failed to save chapter {}", c.filename, e);
        }
    }

    private void saveAllChapters() {
        for (var c : file.chapters) {
            saveChapter(c);
        }
    }

    private void saveTable(RewardTable t) {
        if (readOnly) return;

        try {
            QuestFileIO.saveRewardTable(t, folder, registries());
        } catch (IOException e) {
            LOGGER.error("Failed to save reward table {}", t.filename, e);
        }
    }

    /**
     * Maps an edited object to the file that stores it: the quest file and chapter groups live in
     * data.snbt, quests, tasks and rewards in their chapter's file, reward tables in their own
     * file; other kinds are not saved.
     */
    private void saveObject(QuestObjectBase o) {
        if (o instanceof QuestFile || o instanceof ChapterGroup) {
            saveData();
        } else if (o instanceof Chapter c) {
            saveChapter(c);
        } else if (o instanceof Quest q) {
            saveChapter(q.chapter);
        } else if (o instanceof Task t) {
            saveChapter(t.quest.chapter);
        } else if (o instanceof Reward r) {
            saveChapter(r.quest.chapter);
        } else if (o instanceof RewardTable t) {
            saveTable(t);
        }
    }

    // network output

    private byte[] fileBytes() {
        // Between changes, every player is sent the same compressed bytes, so the file is
        // serialized and compressed once per change.
        if (cachedFileBytes == null) {
            cachedFileBytes = NQNetwork.compress(QuestFileIO.toNetwork(file, registries()));
        }
        return cachedFileBytes;
    }

    public void sendFile(ServerPlayer p) {
        PacketDistributor.sendToPlayer(p, new NQNetwork.SyncQuests(fileBytes()));
    }

    /**
     * refresh runs before the cache is cleared and rebuilt, so the resent bytes reflect the
     * refreshed file; every online player receives the new copy.
     */
    public void fileChanged() {
        file.refresh();
        cachedFileBytes = null;

        for (var p : players()) {
            sendFile(p);
        }
    }

    /**
     * A snapshot built at call time: member names come from data.nameOf, the online flag from the
     * current player list, and the whole progress of the team is written under data.
     */
    private CompoundTag teamTag(Team t) {
        var tag = new CompoundTag();
        tag.putUUID("id", t.id);
        tag.putString("name", t.name);
        tag.putBoolean("personal", t.personal);
        tag.putUUID("owner", t.owner);
        var members = new ListTag();

        for (var u : t.members) {
            var m = new CompoundTag();
            m.putUUID("uuid", u);
            m.putString("name", data.nameOf(u));
            m.putBoolean("online", server.getPlayerList().getPlayer(u) != null);
            members.add(m);
        }

        tag.put("members", members);
        tag.put("data", t.data.write());
        return tag;
    }

    public void sendTeam(ServerPlayer p) {
        // Sends right away, without going through the dirty queue.
        PacketDistributor.sendToPlayer(p, new NQNetwork.SyncTeam(teamTag(getTeam(p))));
    }

    public void markDirty(Team t) {
        // Queues the team for the next flushDirty and marks the saved data so the world save
        // writes it.
        dirtyTeams.add(t.id);
        data.setDirty();
    }

    private void flushDirty() {
        if (dirtyTeams.isEmpty()) return;

        // The queue is copied and cleared before sending, so the loop works on a fixed list.
        var ids = new ArrayList<>(dirtyTeams);
        dirtyTeams.clear();

        for (var id : ids) {
            var t = data.teams.get(id);

            // A team removed after being marked, for example an emptied party team, is skipped.
            if (t == null) {
                continue;
            }

            var online = onlineMembers(t);

            // A team with no one online is dropped from the queue without being retried; its
            // members receive the state on login, where onLogin marks and flushes their team.
            if (online.isEmpty()) {
                continue;
            }

            // One tag is built per team and reused for each online member.
            var tag = teamTag(t);

            for (var p : online) {
                PacketDistributor.sendToPlayer(p, new NQNetwork.SyncTeam(tag));
            }
        }
    }

    // team data

    public Team getTeam(ServerPlayer p) {
        return data.getTeam(p.getUUID(), p.getGameProfile().getName());
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers();
    }

    public List<ServerPlayer> onlineMembers(Team t) {
        var list = new ArrayList<ServerPlayer>();

        for (var u : t.members) {
            var p = server.getPlayerList().getPlayer(u);

            if (p != null) {
                list.add(p);
            }
        }

        return list;
    }

    /**
     * Gathers the team of each online player into an insertion-ordered set, so repeated entries
     * are collapsed by the set's equality before rechecking.
     */
    private Collection<Team> onlineTeams() {
        var set = new LinkedHashSet<Team>();

        for (var p : players()) {
            set.add(getTeam(p));
        }

        return set;
    }

    // login and progression checks

    public void onLogin(ServerPlayer p) {
        // Recorded so nameOf can show this player's name in team tags and info, also while
        // offline.
        data.playerNames.put(p.getUUID(), p.getGameProfile().getName());
        data.setDirty();
        var team = getTeam(p);

        // the personal team name follows the player's nickname
        if (team.personal) {
            // Applied on each login, so the stored name tracks profile renames.
            team.name = p.getGameProfile().getName();
        }

        sendFile(p);
        // The client learns whether this player is still an editor; canEdit also requires the
        // current permission level.
        PacketDistributor.sendToPlayer(p, new NQNetwork.EditMode(canEdit(p)));

        // bookGiven.add returns false for a uuid already present, so the book is given at most
        // once per player for this world's saved data, and only while the option is on.
        if (file.giveBookOnFirstJoin && data.bookGiven.add(p.getUUID())) {
            ItemHandlerHelper.giveItemToPlayer(p, new ItemStack(ModItems.BOOK.get()));
            data.setDirty();
        }

        // Re-evaluates completion against the current file first, so quests that became
        // completable while the player was away are completed before the claim loop below.
        recheckTeam(team);

        // auto-claim the rewards of completed quests that this player hasn't claimed yet
        for (var q : file.allQuests) {
            // Claims are tracked per player, so quests finished by teammates while this player was
            // offline still pay this player's auto rewards.
            if (team.data.isCompleted(q)) {
                autoClaimFor(p, team, q);
            }
        }

        // the online status of a member changed
        markDirty(team);
        // Flushing here sends the team to every online member, the new player included, without
        // waiting for the next tick.
        flushDirty();
    }

    public void onLogout(ServerPlayer p) {
        // the online status of a member changed
        markDirty(getTeam(p));
    }

    /**
     * progress is clamped into zero to max before comparing, so asking for 15 on a task with max
     * 10 stores 10, and asking for -3 stores 0; a value equal to the stored one changes nothing
     * and triggers no checks.
     */
    public void setTaskProgress(Team team, Task task, long progress) {
        var max = task.getMaxProgress();
        var value = Math.max(0L, Math.min(progress, max));
        var d = team.data;
        var old = d.getProgress(task);

        if (old == value) {
            return;
        }

        d.setProgress(task, value);
        markDirty(team);

        if (old <= 0L && value > 0L) {
            // the quest was started, recheck the quests depending on it
            for (var dependent : new ArrayList<>(file.getDependents(task.quest.id))) {
                checkQuestCompletion(team, dependent);
            }
        }

        // Because of the clamp, this is reached exactly when the task hits its max.
        if (value >= max) {
            checkQuestCompletion(team, task.quest);
        }
    }

    public void addTaskProgress(Team team, Task task, long delta) {
        // Clamping happens in setTaskProgress: stored 4, delta 3 and max 5 gives 7, stored as 5,
        // which completes the task.
        setTaskProgress(team, task, team.data.getProgress(task) + delta);
    }

    /**
     * Optional tasks are ignored, so a quest whose tasks are all optional, or that has none,
     * completes as soon as its dependencies are complete.
     */
    public void checkQuestCompletion(Team team, Quest quest) {
        var d = team.data;

        if (d.isCompleted(quest) || !d.areDependenciesComplete(quest)) {
            return;
        }

        for (var task : quest.tasks) {
            if (!task.optional && !d.isComplete(task)) {
                return;
            }
        }

        completeQuest(team, quest, true);
    }

    private void completeQuest(Team team, Quest quest, boolean notify) {
        var d = team.data;

        // A repeated call for an already completed quest returns here, so timestamps, toasts and
        // cascades happen once per completion.
        if (d.isCompleted(quest)) {
            return;
        }

        d.setCompleted(quest.id, System.currentTimeMillis());
        markDirty(team);
        var online = onlineMembers(team);

        // The toast is only skipped for this quest; the chapter notification below follows notify
        // alone.
        if (notify && !quest.disableToast) {
            for (var p : online) {
                PacketDistributor.sendToPlayer(p, new NQNetwork.ObjectCompleted(quest.id));
            }
        }

        // auto-claim rewards of the online members; offline members do it on login
        for (var p : online) {
            autoClaimFor(p, team, quest);
        }

        // The chapter is checked before dependents so quests that depend on the chapter see its
        // completion.
        checkChapterCompletion(team, quest.chapter, notify);

        // quests depending on this one may be complete now
        for (var dependent : new ArrayList<>(file.getDependents(quest.id))) {
            checkQuestCompletion(team, dependent);
        }
    }

    /**
     * A chapter counts as done when every non-optional quest in it is completed and it has at
     * least one such quest; after recording it, quests depending on the chapter are rechecked and
     * then the whole-file marker id 1 is evaluated.
     */
    private void checkChapterCompletion(Team team, Chapter c, boolean notify) {
        var d = team.data;

        if (d.isCompleted(c) || !isChapterDone(d, c)) {
            return;
        }

        var now = System.currentTimeMillis();
        d.setCompleted(c.id, now);
        markDirty(team);

        if (notify) {
            for (var p : onlineMembers(team)) {
                PacketDistributor.sendToPlayer(p, new NQNetwork.ObjectCompleted(c.id));
            }
        }

        for (var dependent : new ArrayList<>(file.getDependents(c.id))) {
            checkQuestCompletion(team, dependent);
        }

        // Once id 1 is recorded for this team, the scan over all chapters is skipped.
        if (d.isCompleted(1L)) {
            return;
        }

        // Chapters with only optional quests are ignored; with chapters A, holding completed
        // required quests, and B, holding only optional ones, the marker is set, while a file with
        // no required quest anywhere never gets it.
        var any = false;

        for (var ch : file.chapters) {
            if (!hasRequiredQuests(ch)) {
                continue;
            }

            any = true;

            if (!d.isCompleted(ch)) {
                return;
            }
        }

        if (any) {
            // The team was already marked dirty above for the chapter completion, so the marker
            // goes out with that sync.
            d.setCompleted(1L, now);

            if (notify) {
                for (var p : onlineMembers(team)) {
                    PacketDistributor.sendToPlayer(p, new NQNetwork.ObjectCompleted(1L));
                }
            }
        }
    }

    private static boolean hasRequiredQuests(Chapter c) {
        for (var q : c.quests) {
            if (!q.optional) {
                return true;
            }
        }

        return false;
    }

    private static boolean isChapterDone(TeamData d, Chapter c) {
        var any = false;

        for (var q : c.quests) {
            if (q.optional) {
                continue;
            }

            any = true;

            if (!d.isCompleted(q)) {
                return false;
            }
        }

        return any;
    }

    /**
     * Quest completions found here still send toasts through completeQuest, but the chapter pass
     * runs silently; it catches chapters whose required quests were already all complete, for
     * example after an edit to the optional flags.
     */
    public void recheckTeam(Team team) {
        // A copy, so cascades inside checkQuestCompletion never iterate the live list.
        for (var q : new ArrayList<>(file.allQuests)) {
            checkQuestCompletion(team, q);
        }

        for (var c : file.chapters) {
            checkChapterCompletion(team, c, false);
        }
    }

    /**
     * Only teams with someone online are rechecked; the others catch up when a member logs in,
     * through recheckTeam in onLogin.
     */
    public void recheckOnline() {
        for (var t : onlineTeams()) {
            recheckTeam(t);
        }
    }

    // rewards

    public void autoClaimFor(ServerPlayer p, Team team, Quest quest) {
        // Rewards needing a choice are never auto-claimed; ENABLED claims with a notification, any
        // other auto mode claims silently.
        for (var r : new ArrayList<>(quest.rewards)) {
            var mode = r.getAutoClaim();

            if (mode.isAuto() && !r.needsChoice() && !team.data.isRewardClaimed(p.getUUID(), r)) {
                claimReward(p, team, r, -1, mode == RewardAutoClaim.ENABLED);
            }
        }
    }

    /**
     * The claim is recorded before the reward is given, so a reward that throws is logged and
     * stays claimed rather than being handed out again; the result is true even then. choice is -1
     * for callers without a choice.
     */
    public boolean claimReward(ServerPlayer p, Team team, Reward r, int choice, boolean notify) {
        var d = team.data;

        if (!d.isCompleted(r.quest) || d.isRewardClaimed(p.getUUID(), r)) {
            return false;
        }

        // Only choice rewards check the index; other rewards ignore choice.
        if (r instanceof ChoiceReward cr && !cr.isValidChoice(choice)) {
            return false;
        }

        d.setRewardClaimed(p.getUUID(), r);
        markDirty(team);

        try {
            r.claim(p, notify, choice);
        } catch (Exception e) {
            LOGGER.error("Failed to give reward {} to {}", r, p.getGameProfile().getName(), e);
        }

        // Repeatable quests restart for the whole team once this player has claimed every reward:
        // with two rewards, the first claim leaves the quest completed, and the second resets its
        // progress, completion and claims.
        if (r.quest.canRepeat && d.areAllRewardsClaimed(p.getUUID(), r.quest)) {
            // finished, start again
            resetQuest(d, r.quest);
            markDirty(team);
        }

        return true;
    }

    /**
     * Clears task progress, the quest completion and claims of its rewards; unclaim takes only the
     * reward id, unlike isRewardClaimed, which takes a player. Chapter and whole-file completion
     * are left as they are.
     */
    private static void resetQuest(TeamData d, Quest q) {
        for (var t : q.tasks) {
            d.setProgress(t, 0L);
        }

        d.removeCompleted(q.id);

        for (var r : q.rewards) {
            d.unclaim(r.id);
        }
    }

    // force complete/reset

    public void forceComplete(Team team, QuestObjectBase o) {
        var d = team.data;

        if (o instanceof QuestFile f) {
            for (var c : f.chapters) {
                forceComplete(team, c);
            }
        } else if (o instanceof Chapter c) {
            for (var q : c.quests) {
                forceComplete(team, q);
            }
        } else if (o instanceof Quest q) {
            for (var t : q.tasks) {
                d.setProgress(t, t.getMaxProgress());
            }

            markDirty(team);
            completeQuest(team, q, true);
        } else if (o instanceof Task t) {
            setTaskProgress(team, t, t.getMaxProgress());
        }

        markDirty(team);
    }

    public void forceReset(Team team, QuestObjectBase o) {
        var d = team.data;

        // Pins are the only progress state that survives.
        if (o instanceof QuestFile) {
            // Resetting the whole file clears all progress, completions and claims of the team;
            // pins are left untouched.
            d.taskProgress.clear();
            d.completed.clear();
            d.claimed.clear();
        } else if (o instanceof Chapter c) {
            for (var q : c.quests) {
                resetQuest(d, q);
            }

            // Chapter and file markers are removed even if other chapters stay complete; nothing
            // re-runs completion after a reset.
            d.removeCompleted(c.id);
            d.removeCompleted(1L);
        } else if (o instanceof Quest q) {
            resetQuest(d, q);
            d.removeCompleted(q.chapter.id);
            d.removeCompleted(1L);
        } else if (o instanceof Task t) {
            d.setProgress(t, 0L);

            if (d.isCompleted(t.quest)) {
                d.removeCompleted(t.quest.id);

                for (var r : t.quest.rewards) {
                    d.unclaim(r.id);
                }

                d.removeCompleted(t.quest.chapter.id);
                d.removeCompleted(1L);
            }
        }

        markDirty(team);
    }

    // ticking

    public void tick() {
        // Item detection runs every 10 ticks and tick tasks every 20; since 20 is a multiple of
        // 10, the inner check fires on every second pass of the outer one.
        ticks++;

        if (ticks % 10 == 0) {
            for (var p : players()) {
                // Spectators are skipped for both detection and tick tasks.
                if (p.isSpectator()) {
                    continue;
                }

                var team = getTeam(p);
                detectItems(p, team);

                if (ticks % 20 == 0) {
                    tickTasks(p, team);
                }
            }
        }

        // Runs every tick, so any change marked during a tick is synced to online members at the
        // end of that tick.
        flushDirty();
    }

    /**
     * Complete tasks and tasks whose quest cannot start yet are skipped. Progress only goes up:
     * holding 3 items with stored progress 5 changes nothing, so dropping items never lowers it.
     */
    private void detectItems(ServerPlayer p, Team team) {
        var d = team.data;

        for (var t : file.detectItemTasks) {
            if (d.isComplete(t) || !d.canStartTasks(t.quest)) {
                continue;
            }

            var count = t.countItems(p);

            // only ever increases the progress
            if (count > d.getProgress(t)) {
                // Capped at t.count, and setTaskProgress clamps again to the task's max.
                setTaskProgress(team, t, Math.min(count, t.count));
            }
        }
    }

    /**
     * Each unfinished, startable tick task does its own check and reports progress back through
     * this manager.
     */
    private void tickTasks(ServerPlayer p, Team team) {
        var d = team.data;

        for (var t : file.tickTasks) {
            if (!d.isComplete(t) && d.canStartTasks(t.quest)) {
                t.tickCheck(this, team, p);
            }
        }
    }

    // events

    public void onKill(ServerPlayer p, LivingEntity victim) {
        var team = getTeam(p);
        var d = team.data;

        for (var task : file.allTasks) {
            if (task instanceof KillTask t && !d.isComplete(task) && d.canStartTasks(task.quest) && t.matches(victim)) {
                addTaskProgress(team, task, 1L);
            }
        }
    }

    /**
     * Only item tasks flagged as craft-only count; the whole stack size is added, so crafting 4
     * items in one result adds 4 to each matching task.
     */
    public void onCraft(ServerPlayer p, ItemStack crafted) {
        if (crafted.isEmpty()) {
            return;
        }

        var team = getTeam(p);
        var d = team.data;

        for (var task : file.allTasks) {
            if (task instanceof ItemTask t && t.onlyFromCrafting && !d.isComplete(task)
                    && d.canStartTasks(task.quest) && t.matches(crafted)) {
                addTaskProgress(team, task, crafted.getCount());
            }
        }
    }

    /**
     * No advancement is passed in, so every unfinished, startable advancement task runs its own
     * check.
     */
    public void onAdvancement(ServerPlayer p) {
        var team = getTeam(p);
        var d = team.data;

        for (var task : file.allTasks) {
            if (task instanceof AdvancementTask t && !d.isComplete(task) && d.canStartTasks(task.quest)) {
                t.tickCheck(this, team, p);
            }
        }
    }

    // packet handlers

    public void handleSubmit(ServerPlayer p, long taskId) {
        // The id comes from the client, so an unknown or non-submittable task is ignored and the
        // team's state is checked again here.
        var task = file.getTask(taskId);

        if (task == null || !task.isSubmittable()) {
            return;
        }

        var team = getTeam(p);

        if (!team.data.isComplete(task) && team.data.canStartTasks(task.quest)) {
            task.submit(this, team, p);
        }
    }

    /**
     * The team is looked up on the server; claimReward itself rejects uncompleted, already claimed
     * or invalid-choice rewards.
     */
    public void handleClaim(ServerPlayer p, long rewardId, int choice) {
        var reward = file.getReward(rewardId);

        if (reward != null) {
            claimReward(p, getTeam(p), reward, choice, true);
        }
    }

    public void handleClaimAll(ServerPlayer p, long scope) {
        var team = getTeam(p);
        // Scope 0 means the whole file; any other id is looked up and must exist.
        var scopeObj = scope == 0L ? file : file.get(scope);

        if (scopeObj == null) {
            return;
        }

        for (var r : new ArrayList<>(file.allRewards)) {
            // Choice rewards and rewards excluded from claim-all are left for individual claims;
            // claimReward skips those already claimed or not yet earned.
            if (r.needsChoice() || r.excludeFromClaimAll) {
                continue;
            }

            if (scopeObj instanceof Chapter c && r.quest.chapter != c) {
                continue;
            } else if (scopeObj instanceof Quest q && r.quest != q) {
                continue;
            }

            claimReward(p, team, r, -1, true);
        }
    }

    public void handleObserved(ServerPlayer p, long taskId) {
        if (file.getTask(taskId) instanceof ObservationTask t) {
            var team = getTeam(p);

            if (!team.data.isComplete(t) && team.data.canStartTasks(t.quest)) {
                // setTaskProgress clamps the 1 to the task's max.
                setTaskProgress(team, t, 1L);
            }
        }
    }

    public void handlePin(ServerPlayer p, long questId, boolean pin) {
        // Only pinning requires the quest to exist, so pins of deleted quests can still be
        // removed.
        if (pin && file.getQuest(questId) == null) {
            return;
        }

        var team = getTeam(p);
        team.data.setPinned(p.getUUID(), questId, pin);
        markDirty(team);
    }

    // editing

    public boolean canEdit(ServerPlayer p) {
        // Needs both operator level 2 and an entry in the editing set; losing the permission
        // disables editing without clearing the set.
        return p.hasPermissions(2) && data.editing.contains(p.getUUID());
    }

    public void setEditMode(ServerPlayer p, boolean edit) {
        // Turning editing off is always allowed; turning it on needs permission level 2.
        if (edit && !p.hasPermissions(2)) {
            p.sendSystemMessage(Component.translatable("notquests.message.no_permission")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        if (edit) {
            data.editing.add(p.getUUID());
        } else {
            data.editing.remove(p.getUUID());
        }

        data.setDirty();
        PacketDistributor.sendToPlayer(p, new NQNetwork.EditMode(edit));
    }

    /**
     * Checks editor rights before read-only mode, so a non-editor gets not_editing even while
     * files are read-only.
     */
    private boolean checkEdit(ServerPlayer p) {
        if (!canEdit(p)) {
            p.sendSystemMessage(Component.translatable("notquests.message.not_editing")
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        if (readOnly) {
            p.sendSystemMessage(Component.translatable("notquests.message.read_only")
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        return true;
    }

    public void handleEditObject(ServerPlayer p, long id, CompoundTag tag) {
        if (!checkEdit(p)) {
            return;
        }

        var o = file.get(id);

        if (o == null) {
            return;
        }

        // readData may set a different id from the tag, so the requested id is restored right
        // after.
        o.readData(tag, registries());
        o.id = id;

        if (o instanceof Quest q) {
            sanitizeDependencies(q);
        }

        saveObject(o);
        fileChanged();
        recheckOnline();
    }

    /**
     * Walks the list backwards so removeLong does not shift unvisited entries: with [5, 7, 9] and
     * 7 unknown, i=2 keeps 9, i=1 removes 7 and i=0 keeps 5, leaving [5, 9]. It drops
     * self-references, unknown ids and dependencies on quests for which dependsOn(q) holds.
     */
    private void sanitizeDependencies(Quest q) {
        for (var i = q.dependencies.size() - 1; i >= 0; i--) {
            var d = q.dependencies.getLong(i);
            var dep = file.get(d);

            if (d == q.id || dep == null || dep instanceof Quest dq && dq.dependsOn(q)) {
                q.dependencies.removeLong(i);
            }
        }
    }

    public void handleCreate(ServerPlayer p, int typeIndex, long parentId, String subType, CompoundTag tag) {
        if (!checkEdit(p)) {
            return;
        }

        var reg = registries();

        // use the requested id unless it is missing, reserved or already taken
        var newId = IdUtil.parse(tag.getString("id"));

        // Ids 0 and 1 are never used for new objects; 1 is the id recorded for completing the
        // whole file.
        if (newId == 0L || newId == 1L || file.contains(newId)) {
            newId = file.newId();
        }

        var type = QuestObjectType.byIndex(typeIndex);

        switch (type) {
            case CHAPTER_GROUP -> {
                var g = new ChapterGroup(file);
                g.id = newId;
                g.readData(tag, reg);
                file.chapterGroups.add(g);
                saveData();
            }
            case CHAPTER -> {
                var c = new Chapter(file);
                c.id = newId;
                c.readData(tag, reg);
                // Any filename read from the tag is discarded before ensureFilename runs for the
                // new chapter.
                c.filename = "";
                file.chapters.add(c);
                QuestFileIO.ensureFilename(file, c, folder);
                saveChapter(c);
            }
            case QUEST -> {
                var c = file.getChapter(parentId);

                // An unknown parent aborts without saving or resending anything.
                if (c == null) {
                    return;
                }

                var q = new Quest(c);
                q.id = newId;
                q.readData(tag, reg);
                QuestFileIO.readQuestChildren(q, tag, reg);

                // tasks and rewards get new ids if theirs are missing or collide
                var used = new HashSet<Long>();
                used.add(newId);

                for (var t : q.tasks) {
                    if (t.id == 0L || file.contains(t.id) || !used.add(t.id)) {
                        t.id = file.newId();
                        used.add(t.id);
                    }
                }

                for (var r : q.rewards) {
                    if (r.id == 0L || file.contains(r.id) || !used.add(r.id)) {
                        r.id = file.newId();
                        used.add(r.id);
                    }
                }

                // Added to its chapter only after all child ids are settled, then its dependencies
                // are cleaned.
                c.quests.add(q);
                sanitizeDependencies(q);
                saveChapter(c);
            }
            case TASK -> {
                var q = file.getQuest(parentId);
                var tt = TaskTypes.get(subType);

                // Unknown parent quest or unregistered type name aborts the creation.
                if (q == null || tt == null) {
                    return;
                }

                var t = tt.create(q);
                t.id = newId;
                t.readData(tag, reg);
                q.tasks.add(t);
                saveChapter(q.chapter);
            }
            case REWARD -> {
                var q = file.getQuest(parentId);
                var rt = RewardTypes.get(subType);

                if (q == null || rt == null) {
                    return;
                }

                var r = rt.create(q);
                r.id = newId;
                r.readData(tag, reg);
                q.rewards.add(r);
                saveChapter(q.chapter);
            }
            case REWARD_TABLE -> {
                var t = new RewardTable(file);
                t.id = newId;
                t.readData(tag, reg);
                // Same as for chapters: the tag's filename is dropped before ensureFilename.
                t.filename = "";
                file.rewardTables.add(t);
                QuestFileIO.ensureFilename(file, t, folder);
                saveTable(t);
            }
            // Unknown type indexes return before resending or rechecking.
            default -> {
                return;
            }
        }

        fileChanged();
        recheckOnline();
    }

    /**
     * Only quest positions change, so no completion recheck follows; each affected chapter is
     * saved once, and nothing is resent when no entry was valid.
     */
    public void handleMove(ServerPlayer p, long[] ids, double[] xs, double[] ys) {
        if (!checkEdit(p)) {
            return;
        }

        var changed = new LinkedHashSet<Chapter>();

        for (var i = 0; i < ids.length; i++) {
            var q = file.getQuest(ids[i]);

            // skip unknown quests and non-finite positions
            if (q == null || !Double.isFinite(xs[i]) || !Double.isFinite(ys[i])) {
                continue;
            }

            q.x = xs[i];
            q.y = ys[i];
            changed.add(q.chapter);
        }

        for (var c : changed) {
            saveChapter(c);
        }

        if (!changed.isEmpty()) {
            fileChanged();
        }
    }

    public void handleAction(ServerPlayer p, int action, long id, long arg) {
        // toggle edit mode
        if (action == NQNetwork.Actions.SET_EDIT_MODE) {
            setEditMode(p, arg != 0L);
            return;
        }

        if (!checkEdit(p)) {
            return;
        }

        var o = file.get(id);

        if (o == null) {
            return;
        }

        switch (action) {
            case NQNetwork.Actions.DELETE -> delete(o);
            case NQNetwork.Actions.MOVE_UP -> move(o, true);
            case NQNetwork.Actions.MOVE_DOWN -> move(o, false);
            case NQNetwork.Actions.MOVE_QUEST_TO_CHAPTER -> {
                // move the quest to another chapter
                var target = file.getChapter(arg);

                // The quest goes to the end of the target chapter; both chapter files are saved,
                // and its dependencies stay unchanged.
                if (o instanceof Quest q && target != null && q.chapter != target) {
                    var old = q.chapter;
                    old.quests.remove(q);
                    q.chapter = target;
                    target.quests.add(q);
                    saveChapter(old);
                    saveChapter(target);
                    fileChanged();
                }
            }
            // Complete and reset act on the editing player's own team.
            case NQNetwork.Actions.COMPLETE -> forceComplete(getTeam(p), o);
            case NQNetwork.Actions.RESET -> forceReset(getTeam(p), o);
            case NQNetwork.Actions.ADD_DEPENDENCY -> {
                // add a dependency
                var dep = file.get(arg);

                // Only quests gain dependencies, and only on an existing quest or chapter that is
                // neither the quest itself nor already listed.
                if (o instanceof Quest q && (dep instanceof Quest || dep instanceof Chapter)
                        && arg != id && !q.dependencies.contains(arg)) {
                    // A loop is refused with a message and nothing changes.
                    if (dep instanceof Quest dq && dq.dependsOn(q)) {
                        p.sendSystemMessage(Component.translatable("notquests.message.dependency_loop")
                                .withStyle(ChatFormatting.RED));
                        return;
                    }

                    q.dependencies.add(arg);
                    saveChapter(q.chapter);
                    fileChanged();
                    recheckOnline();
                }
            }
            case NQNetwork.Actions.REMOVE_DEPENDENCY -> {
                // remove a dependency
                if (o instanceof Quest q && q.dependencies.rem(arg)) {
                    saveChapter(q.chapter);
                    fileChanged();
                    recheckOnline();
                }
            }
            case NQNetwork.Actions.CLEAR_DEPENDENCIES -> {
                // clear all dependencies
                if (o instanceof Quest q && !q.dependencies.isEmpty()) {
                    q.dependencies.clear();
                    saveChapter(q.chapter);
                    fileChanged();
                    recheckOnline();
                }
            }
            default -> {
                // unknown
            }
        }
    }

    /**
     * The quest file itself is never deleted. Removing a group moves its chapters to group 0;
     * removing a chapter or quest strips dependencies on the removed ids everywhere; removing a
     * reward table clears rewards that point at it. Task and reward deletions need no dependency
     * cleanup, since dependencies name only quests and chapters.
     */
    private void delete(QuestObjectBase o) {
        if (o instanceof QuestFile) {
            return;
        } else if (o instanceof ChapterGroup g) {
            file.chapterGroups.remove(g);

            for (var c : file.chapters) {
                if (c.group == g.id) {
                    c.group = 0L;
                    saveChapter(c);
                }
            }

            saveData();
        } else if (o instanceof Chapter c) {
            file.chapters.remove(c);

            try {
                QuestFileIO.deleteChapterFile(c, folder);
            } catch (IOException e) {
                LOGGER.error("Failed to delete chapter file", e);
            }

            // drop dependencies on the chapter and on its quests
            var removed = new HashSet<Long>();
            removed.add(c.id);

            for (var q : c.quests) {
                removed.add(q.id);
            }

            removeDependenciesTo(removed);
            // removeDependenciesTo has already saved chapters whose dependencies changed; this
            // writes every remaining chapter.
            saveAllChapters();
        } else if (o instanceof Quest q) {
            q.chapter.quests.remove(q);
            saveChapter(q.chapter);
            removeDependenciesTo(Set.of(q.id));
        } else if (o instanceof Task t) {
            t.quest.tasks.remove(t);
            saveChapter(t.quest.chapter);
        } else if (o instanceof Reward r) {
            r.quest.rewards.remove(r);
            saveChapter(r.quest.chapter);
        } else if (o instanceof RewardTable t) {
            file.rewardTables.remove(t);

            try {
                QuestFileIO.deleteRewardTableFile(t, folder);
            } catch (IOException e) {
                LOGGER.error("Failed to delete reward table file", e);
            }

            // clear the references to the deleted table
            var changed = new LinkedHashSet<Chapter>();

            for (var r : file.allRewards) {
                // Affected chapters are gathered in a set, so each is saved once.
                if (r instanceof TableReward tr && tr.table == t.id) {
                    tr.table = 0L;
                    changed.add(r.quest.chapter);
                }
            }

            for (var c : changed) {
                saveChapter(c);
            }
        }

        fileChanged();
        recheckOnline();
    }

    /**
     * Each chapter is saved at most once, and only when one of its quests lost a dependency.
     */
    private void removeDependenciesTo(Set<Long> ids) {
        for (var c : file.chapters) {
            var changed = false;

            for (var q : c.quests) {
                for (var i = q.dependencies.size() - 1; i >= 0; i--) {
                    if (ids.contains(q.dependencies.getLong(i))) {
                        q.dependencies.removeLong(i);
                        changed = true;
                    }
                }
            }

            if (changed) {
                saveChapter(c);
            }
        }
    }

    /**
     * Chapters move only among chapters of the same group, with unknown group ids treated as 0.
     * Example: [A(g1), B(g2), C(g1)] and C moved up; j=1 finds B in g2, j=0 finds A in g1, and the
     * swap gives [C, B, A] with B in place.
     */
    private void move(QuestObjectBase o, boolean up) {
        if (o instanceof Chapter c) {
            var list = file.chapters;
            var i = list.indexOf(c);
            var group = file.getGroup(c.group) == null ? 0L : c.group;
            var j = i;

            do {
                j += up ? -1 : 1;
            } while (j >= 0 && j < list.size() && (file.getGroup(list.get(j).group) == null ? 0L : list.get(j).group) != group);

            // No chapter of the same group in that direction, so nothing moves or is saved.
            if (j < 0 || j >= list.size()) {
                return;
            }

            Collections.swap(list, i, j);
            saveAllChapters();
        } else if (o instanceof ChapterGroup g) {
            if (!swap(file.chapterGroups, g, up)) {
                return;
            }

            saveData();
        } else if (o instanceof Task t) {
            if (!swap(t.quest.tasks, t, up)) {
                return;
            }

            saveChapter(t.quest.chapter);
        } else if (o instanceof Reward r) {
            if (!swap(r.quest.rewards, r, up)) {
                return;
            }

            saveChapter(r.quest.chapter);
        } else {
            return;
        }

        fileChanged();
    }

    private static <T> boolean swap(List<T> list, T element, boolean up) {
        var i = list.indexOf(element);
        var j = i + (up ? -1 : 1);

        // i is -1 when the element is absent; the first or last element cannot move past the
        // list's end.
        if (i < 0 || j < 0 || j >= list.size()) {
            return false;
        }

        Collections.swap(list, i, j);
        return true;
    }

    /**
     * Needs operator level 2 but not edit mode. Structures send ids and tag names prefixed with
     * '#', advancements skip those whose path starts with recipes/, loot tables come from the
     * reloadable registries. After sorting, '#' entries come before ids because '#' sorts before
     * digits and letters.
     */
    public void handleRegistryRequest(ServerPlayer p, String kind) {
        if (!p.hasPermissions(2)) {
            return;
        }

        var ids = new ArrayList<String>();

        switch (IdKind.byName(kind)) {
            case STRUCTURE -> {
                var reg = server.registryAccess().registryOrThrow(Registries.STRUCTURE);

                for (var rl : reg.keySet()) {
                    ids.add(rl.toString());
                }

                reg.getTagNames().forEach(t -> ids.add("#" + t.location()));
            }
            case ADVANCEMENT -> {
                for (var h : server.getAdvancements().getAllAdvancements()) {
                    if (!h.id().getPath().startsWith("recipes/")) {
                        ids.add(h.id().toString());
                    }
                }
            }
            case LOOT_TABLE -> {
                for (var rl : server.reloadableRegistries().getKeys(Registries.LOOT_TABLE)) {
                    ids.add(rl.toString());
                }
            }
            default -> {
                // unknown
            }
        }

        Collections.sort(ids);
        PacketDistributor.sendToPlayer(p, new NQNetwork.RegistryList(kind, ids));
    }

    // teams

    public Component createTeam(ServerPlayer p, String name) {
        var current = getTeam(p);

        if (!current.personal) {
            return err("notquests.team.already_in_team");
        } else if (name.isBlank() || name.length() > 32) {
            return err("notquests.team.invalid_name");
        } else if (data.findTeamByName(name) != null) {
            return err("notquests.team.name_taken", name);
        }

        var t = new Team(UUID.randomUUID(), name, false, p.getUUID());
        t.members.add(p.getUUID());
        // the new team starts with the creator's progress
        t.data = current.data.copy();
        data.teams.put(t.id, t);
        data.playerTeams.put(p.getUUID(), t.id);
        markDirty(t);
        return ok("notquests.team.created", name);
    }

    /**
     * Owner only; the invite is stored until joining consumes it, and the clickable text runs the
     * join command with the team's current name.
     */
    public Component invite(ServerPlayer p, ServerPlayer target) {
        var t = getTeam(p);

        if (t.personal) {
            return err("notquests.team.not_in_team");
        } else if (!t.isOwner(p.getUUID())) {
            return err("notquests.team.not_owner");
        } else if (t.members.contains(target.getUUID())) {
            return err("notquests.team.already_member", target.getGameProfile().getName());
        }

        t.invites.add(target.getUUID());
        data.setDirty();

        // clicking the invitation runs the join command
        var click = Style.EMPTY.withColor(ChatFormatting.GREEN).withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/notquests team join " + t.name))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.literal("/notquests team join " + t.name)));

        target.sendSystemMessage(Component.translatable("notquests.team.invited",
                p.getGameProfile().getName(), t.name).append(" ")
                .append(Component.translatable("notquests.team.click_to_join").withStyle(click)));

        return ok("notquests.team.invite_sent", target.getGameProfile().getName());
    }

    /**
     * Checks run in order: the team exists, the player is not a member, an invitation is pending,
     * and the player is in a personal team. The invitation is used up, and the team is then
     * rechecked; the joiner's personal progress is not merged into it.
     */
    public Component join(ServerPlayer p, String name) {
        var t = data.findTeamByName(name);

        if (t == null) {
            return err("notquests.team.not_found", name);
        } else if (t.members.contains(p.getUUID())) {
            return err("notquests.team.already_member", p.getGameProfile().getName());
        } else if (!t.invites.contains(p.getUUID())) {
            return err("notquests.team.not_invited", t.name);
        }

        var current = getTeam(p);

        if (!current.personal) {
            return err("notquests.team.already_in_team");
        }

        t.invites.remove(p.getUUID());
        t.members.add(p.getUUID());
        data.playerTeams.put(p.getUUID(), t.id);
        // Only the joined team is synced: the personal team still lists the player, and its sync
        // would reach the joiner's client after this one.
        markDirty(t);

        for (var m : onlineMembers(t)) {
            if (m != p) {
                m.sendSystemMessage(Component.translatable("notquests.team.member_joined",
                        p.getGameProfile().getName()).withStyle(ChatFormatting.GREEN));
            }
        }

        recheckTeam(t);
        return ok("notquests.team.joined", t.name);
    }

    /**
     * After removeMember the team may already be gone from saved data, in which case no one is
     * left to receive the notice.
     */
    public Component leave(ServerPlayer p) {
        var t = getTeam(p);

        if (t.personal) {
            return err("notquests.team.not_in_team");
        }

        removeMember(t, p.getUUID());

        for (var m : onlineMembers(t)) {
            m.sendSystemMessage(Component.translatable("notquests.team.member_left",
                    p.getGameProfile().getName()).withStyle(ChatFormatting.YELLOW));
        }

        return ok("notquests.team.left", t.name);
    }

    /**
     * The owner cannot kick themselves; targetName is used only in the messages.
     */
    public Component kick(ServerPlayer p, UUID target, String targetName) {
        var t = getTeam(p);

        if (t.personal) {
            return err("notquests.team.not_in_team");
        } else if (!t.isOwner(p.getUUID())) {
            return err("notquests.team.not_owner");
        } else if (!t.members.contains(target) || target.equals(p.getUUID())) {
            return err("notquests.team.not_member", targetName);
        }

        removeMember(t, target);
        var tp = server.getPlayerList().getPlayer(target);

        if (tp != null) {
            tp.sendSystemMessage(Component.translatable("notquests.team.kicked", t.name).withStyle(ChatFormatting.RED));
        }

        return ok("notquests.team.kicked_other", targetName);
    }

    /**
     * The player goes back to a personal team. An emptied team is removed; if the owner left, the
     * first member in iteration order becomes owner. The removed team's queued id is later skipped
     * by flushDirty.
     */
    private void removeMember(Team t, UUID player) {
        t.members.remove(player);
        var personal = data.personalTeam(player, data.nameOf(player));
        personal.members.add(player);
        data.playerTeams.put(player, personal.id);

        if (t.members.isEmpty()) {
            data.teams.remove(t.id);
        } else if (t.isOwner(player)) {
            t.owner = t.members.iterator().next();
        }

        markDirty(t);
        markDirty(personal);
        data.setDirty();
    }

    /**
     * Keeping the team's own current name is allowed, because only a different team with that name
     * counts as taken.
     */
    public Component rename(ServerPlayer p, String name) {
        var t = getTeam(p);

        if (t.personal) {
            return err("notquests.team.not_in_team");
        } else if (!t.isOwner(p.getUUID())) {
            return err("notquests.team.not_owner");
        } else if (name.isBlank() || name.length() > 32) {
            return err("notquests.team.invalid_name");
        }

        var other = data.findTeamByName(name);

        if (other != null && other != t) {
            return err("notquests.team.name_taken", name);
        }

        t.name = name;
        markDirty(t);
        return ok("notquests.team.renamed", name);
    }

    /**
     * Counts completed quests in the current file only; owner is shown only for party teams.
     */
    public Component info(ServerPlayer p) {
        var t = getTeam(p);
        var done = 0;

        for (var q : file.allQuests) {
            if (t.data.isCompleted(q)) {
                done++;
            }
        }

        var members = new StringBuilder();

        for (var u : t.members) {
            if (!members.isEmpty()) {
                members.append(", ");
            }

            members.append(data.nameOf(u));

            if (t.isOwner(u) && !t.personal) {
                members.append(" (owner)");
            }
        }

        return Component.translatable("notquests.team.info", t.name, members.toString(),
                done, file.allQuests.size()).withStyle(ChatFormatting.AQUA);
    }

    /**
     * Personal teams are left out.
     */
    public List<String> partyTeamNames() {
        var list = new ArrayList<String>();

        for (var t : data.teams.values()) {
            if (!t.personal) {
                list.add(t.name);
            }
        }

        return list;
    }

    /**
     * Success replies are green; isError tells them apart from red error replies by colour alone.
     */
    private static Component ok(String key, Object... args) {
        return Component.translatable(key, args).withStyle(ChatFormatting.GREEN);
    }

    private static Component err(String key, Object... args) {
        return Component.translatable(key, args).withStyle(ChatFormatting.RED);
    }

    /**
     * Any component whose own style is red counts as an error, whatever its key.
     */
    public static boolean isError(Component c) {
        return c.getStyle().getColor() != null
                && c.getStyle().getColor().getValue() == ChatFormatting.RED.getColor();
    }
}
