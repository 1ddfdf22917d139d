/*
 * Progress is made by handing in experience rather than by polling. On each submit the task
 * removes as many levels (or raw points when points is set) as the player has, up to the amount
 * still needed. It then adds exactly that amount to the team's progress. totalPoints converts a
 * player's level and partial bar into cumulative points using totalPointsForLevel.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class XPTask extends Task {
    /**
     * The goal, counted in levels or in points depending on the points flag.
     */
    public long value = 5L;
    public boolean points = false;

    public XPTask(Quest q) {
        super(q);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.XP;
    }

    @Override
    public long getMaxProgress() {
        return value;
    }

    @Override
    public boolean isSubmittable() {
        return true;
    }

    /**
     * Worked values: level 10 gives 100 + 60 = 160; level 20 gives 1000 - 810 + 360 = 550; level
     * 40 gives 7200 - 6500 + 2220 = 2920.
     */
    public static int totalPointsForLevel(int level) {
        // standard Minecraft cumulative XP curve
        if (level <= 16) {
            return level * level + 6 * level;
        } else if (level <= 31) {
            return (int) (2.5 * level * level - 40.5 * level + 360.0);
        } else {
            return (int) (4.5 * level * level - 162.5 * level + 2220.0);
        }
    }

    public static int totalPoints(Player player) {
        // Adds the partly filled bar: experienceProgress (a fraction of the bar) times the points
        // needed for the next level, rounded.
        return totalPointsForLevel(player.experienceLevel) + Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
    }

    @Override
    public void submit(ServerQuestManager manager, Team team, ServerPlayer player) {
        // Remaining need is the goal minus stored progress. When that is zero or less, nothing is
        // taken.
        long needed = value - team.data.getProgress(this);
        if (needed <= 0L) {
            return;
        }

        long taken;
        if (points) {
            // For example, value 100, progress 40 and a player with 25 points gives needed 60 and
            // taken 25.
            taken = Math.min(totalPoints(player), needed);
            if (taken > 0L) {
                // taken is at most totalPoints, which is an int, so the cast keeps its value. The
                // negative amount removes points.
                player.giveExperiencePoints((int) -taken);
            }
        } else {
            // taken is at most experienceLevel, an int, so the cast below keeps its value.
            taken = Math.min(player.experienceLevel, needed);
            if (taken > 0L) {
                player.giveExperienceLevels((int) -taken);
            }
        }

        // Progress grows only by what was actually removed, so a player with no experience adds
        // nothing.
        if (taken > 0L) {
            manager.addTaskProgress(team, this, taken);
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable(points ? "notquests.task.xp.points" : "notquests.task.xp.levels", value);
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putLong("value", value);
        // Written only when true. readData's getBoolean gives false for a missing key, so the two
        // round-trip.
        if (points) {
            nbt.putBoolean("points", true);
        }
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        value = nbt.contains("value") ? Math.max(1L, nbt.getLong("value")) : 5L;
        points = nbt.getBoolean("points");
    }

    @Override
    public void fillConfig(ConfigGroup config) {
        super.fillConfig(config);
        config.addLong("value", value, 5L, 1L, Integer.MAX_VALUE, v -> value = v);
        config.addBool("points", points, false, v -> points = v);
    }
}
