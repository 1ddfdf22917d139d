/*
 * Task met when a player stands in a chosen biome, matched either by exact id or, when the id
 * starts with "#", by membership in a biome tag. Each tick the check looks at the biome at the
 * player's block position and sets progress to 1 on a match. The name shown in titles is a
 * vanilla-style translation, with the prettified id as fallback.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.TextUtil;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Complete when standing in a biome: either the exact biome id or a biome tag
 * ({@code "#namespace:path"}). Checked on the server tick.
 */
public class BiomeTask extends Task {

    public String biome = "minecraft:plains";

    public BiomeTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.BIOME;
    }

    @Override
    public boolean checkOnTick() {
        return true;
    }

    @Override
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
        // The id is parsed from the full string, including any leading "#", and the same parsed
        // location feeds both the tag key and the biome key below.
        ResourceLocation rl = TextUtil.rl(biome);
        if (rl == null) return;
        Holder<Biome> holder = player.level().getBiome(player.blockPosition());
        boolean ok = biome.startsWith("#")
                ? holder.is(TagKey.create(Registries.BIOME, rl))
                : holder.is(ResourceKey.create(Registries.BIOME, rl));
        // Leaving the biome afterwards does not undo the progress.
        if (ok) manager.setTaskProgress(team, this, 1L);
    }

    public Component biomeName() {
        // Tags have no translation, so they are shown as typed, for example
        // "#minecraft:is_forest".
        if (biome.startsWith("#")) return Component.literal(biome);
        ResourceLocation rl = TextUtil.rl(biome);
        if (rl == null) return Component.literal(biome);
        // For minecraft:plains this looks up "biome.minecraft.plains", falling back to the
        // prettified id when no translation exists.
        return Component.translatableWithFallback("biome." + rl.getNamespace() + "." + rl.getPath(), TextUtil.prettyId(biome));
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.task.biome.title", biomeName());
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putString("biome", biome);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        biome = tag.contains("biome") ? tag.getString("biome") : "minecraft:plains";
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);
        group.addId("biome", biome, "minecraft:plains", IdKind.BIOME, v -> biome = v);
    }
}
