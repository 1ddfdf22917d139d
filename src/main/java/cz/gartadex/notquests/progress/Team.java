/*
 * Represents a group of players sharing one TeamData progress object, with an owner, an ordered
 * member set and pending invites, and converts itself to and from an NBT compound. write stores
 * both UUID sets as lists of int-array UUID tags and delegates progress to TeamData.write; read
 * reverses this field by field. Every field but id and the set references can be reassigned.
 */
package cz.gartadex.notquests.progress;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

/** A team of players sharing quest progress. */
public class Team {

    public final UUID id;
    public String name;
    /** Personal (auto) team of a single player. */
    public boolean personal;
    /** Owner (leader) of the team. */
    public UUID owner;
    /**
     * LinkedHashSet keeps join order, and write and read both walk it in order, so that order
     * survives a save and load.
     */
    public final Set<UUID> members = new LinkedHashSet<>();
    public final Set<UUID> invites = new HashSet<>();
    public TeamData data = new TeamData();

    public Team(UUID id, String name, boolean personal, UUID owner) {
        this.id = id;
        this.name = name;
        this.personal = personal;
        this.owner = owner;
    }

    public boolean isOwner(UUID player) {
        // Throws NullPointerException if owner is null.
        return owner.equals(player);
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", id);
        tag.putString("name", name);
        tag.putBoolean("personal", personal);
        tag.putUUID("owner", owner);
        ListTag m = new ListTag();
        for (UUID u : members) {
            m.add(NbtUtils.createUUID(u));
        }
        tag.put("members", m);
        ListTag inv = new ListTag();
        for (UUID u : invites) {
            inv.add(NbtUtils.createUUID(u));
        }
        tag.put("invites", inv);
        tag.put("data", data.write());
        return tag;
    }

    public static Team read(CompoundTag tag) {
        // getString and getBoolean give an empty string and false for missing keys.
        Team t = new Team(tag.getUUID("id"), tag.getString("name"), tag.getBoolean("personal"),
                tag.getUUID("owner"));
        // UUIDs are int-array tags, the form NbtUtils.createUUID writes; other element types
        // are dropped.
        for (Tag u : tag.getList("members", Tag.TAG_INT_ARRAY)) {
            t.members.add(NbtUtils.loadUUID(u));
        }
        for (Tag u : tag.getList("invites", Tag.TAG_INT_ARRAY)) {
            t.invites.add(NbtUtils.loadUUID(u));
        }
        // A missing data entry reads as an empty compound, which is still passed to TeamData.read.
        t.data = TeamData.read(tag.getCompound("data"));
        return t;
    }
}
