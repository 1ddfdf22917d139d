/*
 * Holds world-saved quest state: teams keyed by id, each player's team id and last known name, and
 * two player sets (editing mode and start book received), written to and read from one NBT
 * compound. save flattens teams into a list via Team.write and players into compounds joining
 * playerTeams with playerNames; load rebuilds the maps the same way. getTeam resolves a player to
 * a team, falling back to the personal team keyed by the player's own UUID, and marks the data
 * dirty when it changes mappings. Direct changes to the public collections need the caller to call
 * setDirty.
 */
package cz.gartadex.notquests.progress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Persistent progress for all teams and the set of players currently editing quests. */
public class QuestSavedData extends SavedData {

    public static final String NAME = "notquests_progress";

    /**
     * LinkedHashMap keeps insertion order, so save and findTeamByName scan teams in the order they
     * were added or loaded; personal teams use the player's UUID as key.
     */
    public final Map<UUID, Team> teams = new LinkedHashMap<>();
    /**
     * Player UUID to team id; the team may be gone or may no longer list the player, which getTeam
     * checks.
     */
    public final Map<UUID, UUID> playerTeams = new HashMap<>();
    public final Map<UUID, String> playerNames = new HashMap<>();
    public final Set<UUID> editing = new HashSet<>();
    /** Players who already received the start book. */
    public final Set<UUID> bookGiven = new HashSet<>();

    public static SavedData.Factory<QuestSavedData> factory() {
        // The null fix type means no data fixer is applied on load.
        return new SavedData.Factory<>(QuestSavedData::new, QuestSavedData::load, null);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag teamList = new ListTag();
        for (Team t : teams.values()) {
            teamList.add(t.write());
        }
        tag.put("teams", teamList);
        ListTag players = new ListTag();
        for (Map.Entry<UUID, UUID> e : playerTeams.entrySet()) {
            CompoundTag p = new CompoundTag();
            p.putUUID("uuid", e.getKey());
            p.putUUID("team", e.getValue());
            // Names are written only for players with a team entry, so a name without a
            // playerTeams entry is lost on save; a missing name is written as an empty string.
            p.putString("name", playerNames.getOrDefault(e.getKey(), ""));
            players.add(p);
        }
        tag.put("players", players);
        tag.put("editing", uuidList(editing));
        tag.put("book_given", uuidList(bookGiven));
        return tag;
    }

    private static ListTag uuidList(Set<UUID> set) {
        ListTag list = new ListTag();
        for (UUID u : set) {
            list.add(NbtUtils.createUUID(u));
        }
        return list;
    }

    public static QuestSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        QuestSavedData d = new QuestSavedData();
        // Elements that are not compounds are skipped.
        ListTag teamList = tag.getList("teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < teamList.size(); i++) {
            Team t = Team.read(teamList.getCompound(i));
            // Teams with the same id overwrite each other, the last one read wins.
            d.teams.put(t.id, t);
        }
        ListTag players = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag p = players.getCompound(i);
            UUID uuid = p.getUUID("uuid");
            d.playerTeams.put(uuid, p.getUUID("team"));
            // Players saved without a name get no playerNames entry, so nameOf falls back to the
            // UUID prefix.
            if (!p.getString("name").isEmpty()) {
                d.playerNames.put(uuid, p.getString("name"));
            }
        }
        // UUIDs are int-array tags, the form NbtUtils.createUUID writes.
        for (Tag u : tag.getList("editing", Tag.TAG_INT_ARRAY)) {
            d.editing.add(NbtUtils.loadUUID(u));
        }
        for (Tag u : tag.getList("book_given", Tag.TAG_INT_ARRAY)) {
            d.bookGiven.add(NbtUtils.loadUUID(u));
        }
        return d;
    }

    /** Gets or creates a player's personal team. */
    public Team personalTeam(UUID player, String name) {
        Team t = teams.get(player);
        if (t == null) {
            // The personal team's id and owner are both the player's UUID, which is why
            // teams.get(player) finds it again.
            t = new Team(player, name, true, player);
            t.members.add(player);
            teams.put(player, t);
            setDirty();
        }
        return t;
    }

    /** Gets a player's team: named team if any, else personal. Always non-null. */
    public Team getTeam(UUID player, String name) {
        UUID teamId = playerTeams.get(player);
        Team t = teamId == null ? null : teams.get(teamId);
        // A stale mapping, where the team is missing or the player is not among its members, is
        // handled like no team and repointed to the personal team.
        if (t == null || !t.members.contains(player)) {
            t = personalTeam(player, name);
            // personalTeam adds the player only when it creates the team; this re-adds them if
            // they were removed from an existing personal team.
            t.members.add(player);
            playerTeams.put(player, t.id);
            setDirty();
        }
        return t;
    }

    @Nullable
    public Team findTeamByName(String name) {
        for (Team t : teams.values()) {
            // Personal teams are skipped, so their names never match a named-team lookup; the
            // comparison ignores case.
            if (!t.personal && t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    public String nameOf(UUID player) {
        // Unknown players show the first 8 characters of the UUID string, e.g. 123e4567-e89b-...
        // gives 123e4567.
        return playerNames.getOrDefault(player, player.toString().substring(0, 8));
    }
}
