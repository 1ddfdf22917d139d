/*
 * Reward that adds raw experience points, not levels, to the claiming player and, when notify is
 * set, sends a toast with the amount. The amount is 100 on creation, when the saved tag lacks it,
 * and as the config default; the config range is 1 to Integer.MAX_VALUE.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants raw XP points.
 */
public class XPReward extends Reward {

    public int xp = 100;

    public XPReward(Quest quest) {
        super(quest);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.XP;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choice) {
        player.giveExperiencePoints(xp);
        // The toast reuses the alt title, so it shows the same amount text as the reward itself.
        if (notify) {
            NQNetwork.sendToast(player, Component.translatable("notquests.toast.reward"), getAltTitle(), getIcon());
        }
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.reward.xp.title", xp);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putInt("xp", xp);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        // writeData always stores this key, so the fallback only applies to tags saved without it.
        xp = tag.contains("xp") ? tag.getInt("xp") : 100;
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addInt("xp", xp, 100, 1, Integer.MAX_VALUE, v -> xp = v);
    }
}
