/*
 * Reward that adds a fixed number of experience levels to the claiming player and, when notify is
 * set, sends a toast naming the amount. The level count is 5 on creation, when read from a tag
 * without the key, and as the config default; the config accepts 1 up to Integer.MAX_VALUE.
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
 * Grants experience levels.
 */
public class XPLevelsReward extends Reward {

    public int xpLevels = 5;

    public XPLevelsReward(Quest quest) {
        super(quest);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.XP_LEVELS;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choice) {
        player.giveExperienceLevels(xpLevels);
        // Without notify the levels are still given, only without a toast.
        if (notify) {
            NQNetwork.sendToast(player, Component.translatable("notquests.toast.reward"), getAltTitle(), getIcon());
        }
    }

    @Override
    public Component getAltTitle() {
        // The count is passed as the translation argument, so with the default value the text is
        // built with 5.
        return Component.translatable("notquests.reward.xp_levels.title", xpLevels);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putInt("xp_levels", xpLevels);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        xpLevels = tag.contains("xp_levels") ? tag.getInt("xp_levels") : 5;
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addInt("xp_levels", xpLevels, 5, 1, Integer.MAX_VALUE, v -> xpLevels = v);
    }
}
