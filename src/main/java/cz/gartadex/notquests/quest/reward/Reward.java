/*
 * Abstract base for quest rewards: each reward belongs to one quest, names its RewardType and
 * implements claim. Team reward and auto claim settings fall back to the quest file's defaults
 * while set to DEFAULT, and they are saved to NBT only when they differ from those defaults.
 * Subclasses call giveItem and notifyItem to hand out items in stack-sized slices and to send a
 * toast.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestObjectBase;
import cz.gartadex.notquests.quest.QuestObjectType;
import cz.gartadex.notquests.quest.RewardAutoClaim;
import cz.gartadex.notquests.quest.Tristate;
import cz.gartadex.notquests.util.ItemUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public abstract class Reward extends QuestObjectBase {

    /**
     * Owning quest, through which the quest file and the quest's code strings are reached.
     */
    public final Quest quest;
    public Tristate teamReward = Tristate.DEFAULT;
    public RewardAutoClaim autoClaim = RewardAutoClaim.DEFAULT;
    public boolean excludeFromClaimAll = false;

    protected Reward(Quest q) {
        quest = q;
    }

    public abstract RewardType getType();

    public abstract void claim(ServerPlayer player, boolean notify, int choiceIndex);

    @Override
    public final QuestObjectType getObjectType() {
        return QuestObjectType.REWARD;
    }

    @Override
    public QuestFile getQuestFile() {
        return quest.getQuestFile();
    }

    @Override
    public ItemStack getAltIcon() {
        return getType().icon().get();
    }

    public boolean isTeamReward() {
        // Passes the quest file's defaultTeamReward to the Tristate, which resolves it when the
        // field is DEFAULT.
        return teamReward.get(getQuestFile().defaultTeamReward);
    }

    public RewardAutoClaim getAutoClaim() {
        return autoClaim == RewardAutoClaim.DEFAULT ? getQuestFile().defaultAutoClaim : autoClaim;
    }

    public boolean isInvisible() {
        return getAutoClaim() == RewardAutoClaim.INVISIBLE;
    }

    public boolean needsChoice() {
        return false;
    }

    public void addTooltip(List<Component> list, boolean editMode) {
        if (isTeamReward()) {
            list.add(Component.translatable("notquests.reward.team_reward").withStyle(ChatFormatting.BLUE));
        }
    }

    protected static void giveItem(ServerPlayer player, ItemStack stack, long count) {
        // Empty stacks, counts of zero or less, and items that ItemUtil reports as missing give
        // nothing.
        if (stack.isEmpty() || count <= 0 || ItemUtil.isMissing(stack)) {
            return;
        }

        // The size is clamped to at least 1 so the loop always makes progress. Example: 150 of an
        // item that stacks to 64 is given as 64, 64 and 22.
        int max = Math.max(1, stack.getMaxStackSize());

        while (count > 0) {
            // The long is narrowed only after Math.min caps it at max, so the cast cannot lose
            // bits.
            int c = (int) Math.min(count, max);
            ItemHandlerHelper.giveItemToPlayer(player, stack.copyWithCount(c));
            count -= c;
        }
    }

    protected void notifyItem(ServerPlayer player, ItemStack stack, long count) {
        // The label shows the full total, which may exceed one stack, such as "150x". A count of 1
        // shows only the item name, and the icon is a single-item copy.
        NQNetwork.sendToast(
                player,
                Component.translatable("notquests.toast.reward"),
                Component.literal(count > 1 ? count + "x " : "").append(stack.getHoverName()),
                stack.copyWithCount(1)
        );
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("type", getType().id());

        if (teamReward != Tristate.DEFAULT) {
            nbt.putString("team_reward", teamReward.id());
        }

        if (autoClaim != RewardAutoClaim.DEFAULT) {
            nbt.putString("auto", autoClaim.id());
        }

        if (excludeFromClaimAll) {
            nbt.putBoolean("exclude_from_claim_all", true);
        }
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);

        // team_reward may be stored as a byte boolean or as a Tristate id string. Both forms are
        // read here, while writeData only writes the string form.
        if (nbt.contains("team_reward", CompoundTag.TAG_BYTE)) {
            teamReward = nbt.getBoolean("team_reward") ? Tristate.TRUE : Tristate.FALSE;
        } else {
            teamReward = Tristate.byId(nbt.getString("team_reward"));
        }

        autoClaim = RewardAutoClaim.byId(nbt.getString("auto"));
        excludeFromClaimAll = nbt.getBoolean("exclude_from_claim_all");
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addEnum("team_reward", teamReward, Tristate.DEFAULT, Tristate.VALUES, v -> teamReward = v);
        group.addEnum("auto", autoClaim, RewardAutoClaim.DEFAULT, RewardAutoClaim.VALUES, v -> autoClaim = v);
        group.addBool("exclude_from_claim_all", excludeFromClaimAll, false, v -> excludeFromClaimAll = v);
    }

    @Override
    public Component getTypeName() {
        return getType().displayName();
    }
}
