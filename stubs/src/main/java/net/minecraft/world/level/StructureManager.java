// Stand-in for Minecraft's net.minecraft.world.level.StructureManager (the real one can't be had here).
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Finds the structures placed in its level with {@code Level.placeStructure}. */
public class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : level.getStructureStarts()) {
            // Checks the single box given to Level.placeStructure; vanilla checks the bounding box
            // of each piece of the start.
            if (start.getStructure() == structure && start.isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Optional<HolderSet.Named<Structure>> set = registry.getTag(tag);
        if (set.isEmpty()) return StructureStart.INVALID_START;
        for (StructureStart start : level.getStructureStarts()) {
            if (start.isInside(pos) && set.get().stream().anyMatch(h -> h.value() == start.getStructure())) return start;
        }
        return StructureStart.INVALID_START;
    }
}
