/*
 * Reward that runs a configured server command for the claiming player after replacing
 * placeholders with the player's name and UUID, block coordinates, and the quest and chapter code
 * strings. The command and the elevate and silent flags are saved to NBT and exposed in the
 * config. The raw command appears in the tooltip only in edit mode.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.quest.Quest;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandReward extends Reward {

    public String command = "/say Hello {p}!";
    public boolean elevatePerms = true;
    public boolean silent = false;

    public CommandReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.COMMAND;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        BlockPos pos = player.blockPosition();

        // These are plain text replacements applied in this order, so text inserted by an earlier
        // placeholder is scanned again by the later ones. Example: at block 10, 64, -3 the text
        // "tp {x} {y} {z}" becomes "tp 10 64 -3".
        String cmd = command
                .replace("{p}", player.getGameProfile().getName())
                .replace("{uuid}", player.getStringUUID())
                .replace("{x}", Integer.toString(pos.getX()))
                .replace("{y}", Integer.toString(pos.getY()))
                .replace("{z}", Integer.toString(pos.getZ()))
                .replace("{quest}", quest.getCodeString())
                .replace("{chapter}", quest.chapter.getCodeString());

        // One leading slash is dropped, so "/say hi" and "say hi" run the same command.
        if (cmd.startsWith("/")) {
            cmd = cmd.substring(1);
        }

        CommandSourceStack source = player.createCommandSourceStack();

        if (elevatePerms) {
            // Level 4 is the highest vanilla permission level, so the command runs whatever the
            // player's own operator status.
            source = source.withPermission(4);
        }

        if (silent) {
            source = source.withSuppressedOutput();
        }

        player.server.getCommands().performPrefixedCommand(source, cmd);
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.reward.command.title");
    }

    @Override
    public void addTooltip(List<Component> list, boolean editMode) {
        if (editMode) {
            list.add(Component.literal(command).withStyle(ChatFormatting.DARK_GRAY));
        }

        super.addTooltip(list, editMode);
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("command", command);
        nbt.putBoolean("elevate_perms", elevatePerms);

        if (silent) {
            nbt.putBoolean("silent", true);
        }
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        command = nbt.getString("command");
        // A missing key reads as true, matching the field default. writeData always writes this
        // flag, while silent is written only when true and reads as false when absent.
        elevatePerms = !nbt.contains("elevate_perms") || nbt.getBoolean("elevate_perms");
        silent = nbt.getBoolean("silent");
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addString("command", command, "/say Hello {p}!", v -> command = v);
        group.addBool("elevate_perms", elevatePerms, true, v -> elevatePerms = v);
        group.addBool("silent", silent, false, v -> silent = v);
    }
}
