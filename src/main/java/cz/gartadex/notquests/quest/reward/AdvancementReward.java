/*
 * Reward that grants every criterion of one advancement, named by an id string that is saved to
 * NBT, edited as a config id and shown in the title. claim parses the id, looks the advancement up
 * on the server and awards each criterion the player still lacks. An id that does not parse, or an
 * advancement the server does not know, makes the claim do nothing.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.util.SidedHooks;
import cz.gartadex.notquests.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class AdvancementReward extends Reward {

    public String advancement = "minecraft:story/root";

    public AdvancementReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.ADVANCEMENT;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        ResourceLocation id = TextUtil.rl(advancement);

        if (id == null) {
            return;
        }

        AdvancementHolder holder = player.server.getAdvancements().get(id);

        if (holder == null) {
            return;
        }

        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        // The names are copied out first, so the loop no longer reads from the progress object
        // that each award call updates.
        List<String> remaining = new ArrayList<>();

        for (String c : progress.getRemainingCriteria()) {
            remaining.add(c);
        }

        for (String c : remaining) {
            player.getAdvancements().award(holder, c);
        }
    }

    @Override
    public Component getAltTitle() {
        ResourceLocation id = TextUtil.rl(advancement);
        Component name;

        if (id == null) {
            name = Component.literal(advancement);
        } else {
            // For a parsable id, the title uses the sided advancement lookup when it returns a
            // display, and otherwise a prettified form of the id. An unparsable id is shown
            // exactly as typed.
            name = SidedHooks.advancementDisplay.apply(id)
                    .map(SidedHooks.AdvancementDisplay::title)
                    .orElse(Component.literal(TextUtil.prettyId(advancement)));
        }

        return Component.translatable("notquests.reward.advancement.title", name);
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("advancement", advancement);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // A missing key restores the same default as the field initializer and the config default.
        advancement = nbt.contains("advancement") ? nbt.getString("advancement") : "minecraft:story/root";
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addId("advancement", advancement, "minecraft:story/root", IdKind.ADVANCEMENT, v -> advancement = v);
    }
}
