/*
 * Builds the brigadier command tree for quest administration and team management, and registers
 * the same tree under two root names. Each executor fetches the running ServerQuestManager through
 * manager(), which turns a missing manager into a command error. It then delegates to manager
 * methods and reports either their returned Component or a translated success or failure message.
 * Suggestion providers read the manager's loaded quest file and player data each time they run,
 * and offer nothing when no manager is running. Return values are counts of affected players,
 * teams or names, and 0 signals that nothing was done.
 */
package cz.gartadex.notquests.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.util.IdUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The quest command tree, registered under both {@code /notquests} and {@code /quest}.
 * Admin-only sub-trees use brigadier's native {@code requires(permission >= 2)}.
 */
public final class QuestCommands {

    private QuestCommands() {}

    /**
     * Turns a null manager into a CommandSyntaxException, so executors can throw instead of
     * null-checking. The suggestion providers below call get() directly and suggest nothing in
     * that case.
     */
    private static ServerQuestManager manager() throws CommandSyntaxException {
        ServerQuestManager m = ServerQuestManager.get();
        if (m == null) throw new SimpleCommandExceptionType(Component.literal("NotQuests is not running")).create();
        return m;
    }

    /** Suggest quest object identifiers: chapters (id + filename) and quests. */
    private static final SuggestionProvider<CommandSourceStack> OBJECTS = (ctx, builder) -> {
        ServerQuestManager m = ServerQuestManager.get();
        List<String> list = new ArrayList<>();
        if (m != null) {
            // Each chapter is offered twice, by filename and by code string, because
            // changeProgress accepts both forms of lookup.
            for (Chapter c : m.file.chapters) { list.add(c.filename); list.add(c.getCodeString()); }
            for (Quest q : m.file.allQuests) list.add(q.getCodeString());
        }
        return SharedSuggestionProvider.suggest(list, builder);
    };

    /** Suggest team names: all party teams. */
    private static final SuggestionProvider<CommandSourceStack> TEAMS = (ctx, builder) -> {
        ServerQuestManager m = ServerQuestManager.get();
        return SharedSuggestionProvider.suggest(m == null ? List.of() : m.partyTeamNames(), builder);
    };

    /** Suggest member names of the sender's current team (kick). */
    private static final SuggestionProvider<CommandSourceStack> MEMBERS = (ctx, builder) -> {
        ServerQuestManager m = ServerQuestManager.get();
        List<String> list = new ArrayList<>();
        // A console sender has no player, so it gets no member suggestions. The names come from
        // the recorded player names that kick later matches against, ignoring case.
        if (m != null && ctx.getSource().getPlayer() != null) {
            Team t = m.getTeam(ctx.getSource().getPlayer());
            for (UUID u : t.members) list.add(m.data.nameOf(u));
        }
        return SharedSuggestionProvider.suggest(list, builder);
    };

    /**
     * tree() is called once per root, so each root gets its own builder and its own copy of the
     * whole tree.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(tree("notquests"));
        dispatcher.register(tree("quest"));
    }

    /**
     * Permission level 2 gates open_book with a player target, editing_mode, reload and
     * change_progress. The bare open_book and every team sub-command are open to anyone, but they
     * need a player source because they call getPlayerOrException. Greedy team-name arguments are
     * trimmed before they reach the manager, so "  Red " becomes "Red". The * literal passes the
     * string "*", which changeProgress maps to the whole quest file.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tree(String name) {
        return Commands.literal(name)
                // open_book [players]
                .then(Commands.literal("open_book")
                        .executes(ctx -> openBook(List.of(ctx.getSource().getPlayerOrException())))
                        .then(Commands.argument("players", EntityArgument.players())
                                .requires(s -> s.hasPermission(2))
                                .executes(ctx -> openBook(EntityArgument.getPlayers(ctx, "players")))))
                // editing_mode [enabled] [player]
                .then(Commands.literal("editing_mode")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> editingMode(ctx.getSource(), ctx.getSource().getPlayerOrException(), null))
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> editingMode(ctx.getSource(), ctx.getSource().getPlayerOrException(), BoolArgumentType.getBool(ctx, "enabled")))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> editingMode(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), BoolArgumentType.getBool(ctx, "enabled"))))))
                // reload
                .then(Commands.literal("reload").requires(s -> s.hasPermission(2))
                        .executes(ctx -> reload(ctx.getSource())))
                // change_progress {players} {reset|complete} {quest_object | *}
                .then(Commands.literal("change_progress")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.literal("reset")
                                        .then(Commands.literal("*").executes(ctx -> changeProgress(ctx.getSource(), EntityArgument.getPlayers(ctx, "players"), "*", false)))
                                        .then(Commands.argument("quest_object", StringArgumentType.word()).suggests(OBJECTS)
                                                .executes(ctx -> changeProgress(ctx.getSource(), EntityArgument.getPlayers(ctx, "players"), StringArgumentType.getString(ctx, "quest_object"), false))))
                                .then(Commands.literal("complete")
                                        .then(Commands.literal("*").executes(ctx -> changeProgress(ctx.getSource(), EntityArgument.getPlayers(ctx, "players"), "*", true)))
                                        .then(Commands.argument("quest_object", StringArgumentType.word()).suggests(OBJECTS)
                                                .executes(ctx -> changeProgress(ctx.getSource(), EntityArgument.getPlayers(ctx, "players"), StringArgumentType.getString(ctx, "quest_object"), true))))))
                // team ...
                .then(Commands.literal("team")
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> reply(ctx.getSource(), manager().createTeam(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name").trim())))))
                        .then(Commands.literal("invite")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> reply(ctx.getSource(), manager().invite(ctx.getSource().getPlayerOrException(), EntityArgument.getPlayer(ctx, "player"))))))
                        .then(Commands.literal("join")
                                .then(Commands.argument("name", StringArgumentType.greedyString()).suggests(TEAMS)
                                        .executes(ctx -> reply(ctx.getSource(), manager().join(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name").trim())))))
                        .then(Commands.literal("leave")
                                .executes(ctx -> reply(ctx.getSource(), manager().leave(ctx.getSource().getPlayerOrException()))))
                        .then(Commands.literal("kick")
                                .then(Commands.argument("player", StringArgumentType.word()).suggests(MEMBERS)
                                        .executes(ctx -> kick(ctx.getSource(), StringArgumentType.getString(ctx, "player")))))
                        .then(Commands.literal("rename")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> reply(ctx.getSource(), manager().rename(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name").trim())))))
                        .then(Commands.literal("info")
                                .executes(ctx -> reply(ctx.getSource(), manager().info(ctx.getSource().getPlayerOrException()))))
                        // team list
                        .then(Commands.literal("list")
                                .executes(ctx -> listTeams(ctx.getSource()))));
    }

    /**
     * Sends the manager's message to the sender only. It always counts as success, even when the
     * message reports a refusal.
     */
    private static int reply(CommandSourceStack source, Component message) {
        source.sendSystemMessage(message);
        return 1;
    }

    private static int openBook(Collection<ServerPlayer> players) {
        // Sends every target the same OpenBook packet with 0L. The command result is the number of
        // targets.
        for (ServerPlayer p : players) PacketDistributor.sendToPlayer(p, new NQNetwork.OpenBook(0L));
        return players.size();
    }

    private static int editingMode(CommandSourceStack source, ServerPlayer player, Boolean enabled) throws CommandSyntaxException {
        ServerQuestManager m = manager();
        // Without an explicit value, the mode is toggled from the player's presence in the editing
        // set. For example, a player already in the set is switched off.
        boolean value = enabled != null ? enabled : !m.data.editing.contains(player.getUUID());
        m.setEditMode(player, value);
        // setEditMode refuses a player without permission 2 and tells that player so.
        if (value && !m.canEdit(player)) return 0;
        // The true flag also broadcasts the message to operators. The message names the affected
        // player, not the sender.
        source.sendSuccess(() -> Component.translatable(value ? "notquests.message.editing_on" : "notquests.message.editing_off",
                player.getGameProfile().getName()), true);
        return 1;
    }

    private static int reload(CommandSourceStack source) throws CommandSyntaxException {
        ServerQuestManager m = manager();
        m.reload();
        // The counts are read after reload, so they describe the freshly loaded file.
        source.sendSuccess(() -> Component.translatable("notquests.message.reloaded",
                m.file.chapters.size(), m.file.allQuests.size()), true);
        return 1;
    }

    private static int changeProgress(CommandSourceStack source, Collection<ServerPlayer> players, String objectId, boolean complete) throws CommandSyntaxException {
        ServerQuestManager m = manager();
        QuestObjectBase o = null;
        if (objectId.equals("*")) {
            o = m.file;
        } else {
            // First the string is tried as an object id, and a parse result of 0 counts as no id.
            // If no id resolves, the string is matched against chapter filenames ignoring case, so
            // "Intro" finds a chapter saved as "intro".
            long id = IdUtil.parseFileId(objectId);
            if (id != 0L) o = m.file.get(id);
            if (o == null) {
                for (Chapter c : m.file.chapters) if (c.filename.equalsIgnoreCase(objectId)) { o = c; break; }
            }
        }
        if (o == null) {
            source.sendFailure(Component.translatable("notquests.message.unknown_object", objectId));
            return 0;
        }
        // Progress belongs to teams, so players who share a team are applied only once. For
        // example, three selected players in two teams cause two updates and a result of 2.
        Set<Team> done = new HashSet<>();
        for (ServerPlayer p : players) {
            Team t = m.getTeam(p);
            if (done.add(t)) {
                if (complete) m.forceComplete(t, o);
                else m.forceReset(t, o);
            }
        }
        // An effectively final copy of o, so the message lambda can capture the resolved object.
        QuestObjectBase target = o;
        source.sendSuccess(() -> Component.translatable(complete ? "notquests.message.progress_completed" : "notquests.message.progress_reset",
                target.getTitle(), done.size()), true);
        return done.size();
    }

    private static int kick(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerQuestManager m = manager();
        ServerPlayer p = source.getPlayerOrException();
        UUID target = null;
        // The first recorded name that matches ignoring case is chosen. Whether that player is
        // actually in the sender's team is left to the manager's kick, which also receives the
        // typed name for its reply.
        for (var e : m.data.playerNames.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) { target = e.getKey(); break; }
        }
        if (target == null) {
            source.sendFailure(Component.translatable("notquests.team.not_member", name));
            return 0;
        }
        return reply(source, m.kick(p, target, name));
    }

    private static int listTeams(CommandSourceStack source) throws CommandSyntaxException {
        ServerQuestManager m = manager();
        List<String> names = m.partyTeamNames();
        // The team count is returned, so an empty list yields 0 even though a message is still
        // sent.
        if (names.isEmpty()) {
            source.sendSystemMessage(Component.translatable("notquests.team.none").withStyle(ChatFormatting.GRAY));
        } else {
            source.sendSystemMessage(Component.translatable("notquests.team.list", String.join(", ", names))
                    .withStyle(ChatFormatting.AQUA));
        }
        return names.size();
    }
}
