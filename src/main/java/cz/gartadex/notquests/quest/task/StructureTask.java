/*
 * Completes when a tick poll finds the player's block position inside a piece of the configured
 * structure. The structure is either one registry id or, with a leading #, any structure in a tag.
 * A successful check sets progress to 1, which equals the default goal inherited from Task. The
 * poll returns early and changes nothing if the id cannot be parsed, the id is not registered, or
 * the position is not loaded.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;
import cz.gartadex.notquests.util.TextUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Reach a structure (a single id or a {@code #tag}) by standing inside one of its pieces. Checked by a server tick poll at the
 * player's position, only while that position is loaded.
 */
public class StructureTask extends Task {

    /**
     * A leading # picks the tag lookup in tickCheck. Any other string is looked up as one
     * structure id.
     */
    public String structure = "#minecraft:village";

    public StructureTask(Quest q) {
        super(q);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.STRUCTURE;
    }

    @Override
    public boolean checkOnTick() {
        return true;
    }

    @Override
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
        // An id that cannot be parsed ends the check, with no progress made.
        ResourceLocation id = TextUtil.rl(structure);
        if (id == null) {
            return;
        }

        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // only poll loaded positions
        if (!level.isLoaded(pos)) {
            return;
        }

        StructureStart start;
        // The tag branch builds a TagKey over the structure registry, so any structure in the tag
        // counts.
        if (structure.startsWith("#")) {
            start = level.structureManager().getStructureWithPieceAt(pos, TagKey.create(Registries.STRUCTURE, id));
        } else {
            // The single-id branch needs the structure to exist in the level's registry access. An
            // unregistered id stops here instead of querying with null.
            Structure s = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(id);
            if (s == null) {
                return;
            }

            start = level.structureManager().getStructureWithPieceAt(pos, s);
        }

        // isValid is false when no piece of a matching structure covers pos, and progress is then
        // left unchanged.
        if (start.isValid()) {
            manager.setTaskProgress(team, this, 1L);
        }
    }

    @Override
    public Component getAltTitle() {
        // The raw string, # included, is passed to prettyId for the title.
        return Component.translatable("notquests.task.structure.title", Component.literal(TextUtil.prettyId(structure)));
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("structure", structure);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        structure = nbt.contains("structure") ? nbt.getString("structure") : "#minecraft:village";
    }

    @Override
    public void fillConfig(ConfigGroup config) {
        super.fillConfig(config);
        config.addId("structure", structure, "#minecraft:village", IdKind.STRUCTURE, v -> structure = v);
    }
}
