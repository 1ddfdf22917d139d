// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (the real one can't be had here).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Stand-in: the operator level; hasPermissions(n) is permissionLevel >= n. */
    public int permissionLevel;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected Inventory inventory;
    private final GameProfile gameProfile;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.inventory = new Inventory(this);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public float getLuck() {
        // Always 0 in this stub; Minecraft returns the player's luck attribute.
        return 0.0F;
    }

    public boolean isFakePlayer() {
        return false;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : super.getItemInHand(hand);
    }

    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
        awardStat(Stats.JUMP);
    }

    public void awardStat(ResourceLocation stat) {
        awardStat(Stats.CUSTOM.get(stat));
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    /** Counted on the server only (see ServerPlayer). */
    public void awardStat(Stat<?> stat, int amount) {
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds points (or takes them, when negative), carrying progress over level boundaries. */
    public void giveExperiencePoints(int xp) {
        // Unlike Minecraft, the points are not also added to the player's score.
        experienceProgress += (float) xp / getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(totalExperience + xp, Integer.MAX_VALUE));
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + points / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /** Adds levels (or takes them); below zero everything resets to zero. */
    public void giveExperienceLevels(int levels) {
        // Unlike Minecraft, no level-up sound plays when a gain reaches a multiple of five.
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }
}
