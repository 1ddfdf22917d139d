/*
 * Reward that rolls a loot table, named by an id string, and gives each non-empty stack it
 * produces. The roll uses the chest parameter set with the player's position as origin, the player
 * as this entity and the player's luck. The id is saved to NBT and edited as a config id. An id
 * that does not parse makes claim do nothing.
 */
package cz.gartadex.notquests.quest.reward;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.util.TextUtil;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTableReward extends Reward {

    public String lootTable = "minecraft:chests/simple_dungeon";

    public LootTableReward(Quest q) {
        super(q);
    }

    @Override
    public RewardType getType() {
        return RewardTypes.LOOT_TABLE;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify, int choiceIndex) {
        ResourceLocation id = TextUtil.rl(lootTable);

        if (id == null) {
            return;
        }

        LootTable table = player.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));

        // The CHEST context set needs an origin. Passing the player's luck lets luck-dependent
        // table entries respond to it.
        LootParams params = new LootParams.Builder(player.serverLevel())
                .withParameter(LootContextParams.ORIGIN, player.position())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .withLuck(player.getLuck())
                .create(LootContextParamSets.CHEST);

        for (ItemStack stack : table.getRandomItems(params)) {
            if (stack.isEmpty()) {
                continue;
            }

            // Each stack is given with its own rolled count. giveItem hands out copies sliced to
            // the max stack size rather than the rolled stack itself.
            int count = stack.getCount();
            giveItem(player, stack, count);

            if (notify) {
                notifyItem(player, stack, count);
            }
        }
    }

    @Override
    public Component getAltTitle() {
        // The title shows a prettified form of the raw id string, even when that string does not
        // parse.
        return Component.translatable("notquests.reward.loot_table.title", TextUtil.prettyId(lootTable));
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("loot_table", lootTable);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // A missing key falls back to the same default as the field initializer.
        lootTable = nbt.contains("loot_table") ? nbt.getString("loot_table") : "minecraft:chests/simple_dungeon";
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addId("loot_table", lootTable, "minecraft:chests/simple_dungeon", IdKind.LOOT_TABLE, v -> lootTable = v);
    }
}
