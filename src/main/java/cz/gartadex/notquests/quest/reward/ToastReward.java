/*
 * Reward that only shows a toast: claiming sends the player the reward's title, the parsed
 * description text and the reward's icon. The description is kept as raw text, saved under the
 * "description" key and edited under "toast_text".
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.util.TextUtil;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Custom text shown only as a toast.
 */
public class ToastReward extends Reward {

    public String description = "";

    public ToastReward(Quest quest) {
        super(quest);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.TOAST;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choice) {
        // The toast is sent whatever notify says, and the choice argument is not used.
        NQNetwork.sendToast(player, getTitle(), TextUtil.parse(description), getIcon());
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.reward.toast");
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        // An empty description is not written; reading a missing string key from a CompoundTag
        // yields an empty string, so the value survives a save and load.
        if (!description.isEmpty()) tag.putString("description", description);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        description = tag.getString("description");
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addString("toast_text", description, "", v -> description = v);
    }
}
