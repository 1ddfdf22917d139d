// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart (the real one can't be had here).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/** A placed structure: the stand-in's pieces are one box from min to max (inclusive). */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, BlockPos.ZERO, BlockPos.ZERO);

    @Nullable
    private final Structure structure;
    private final BlockPos min;
    private final BlockPos max;

    public StructureStart(@Nullable Structure structure, BlockPos min, BlockPos max) {
        this.structure = structure;
        this.min = new BlockPos(Math.min(min.getX(), max.getX()), Math.min(min.getY(), max.getY()), Math.min(min.getZ(), max.getZ()));
        this.max = new BlockPos(Math.max(min.getX(), max.getX()), Math.max(min.getY(), max.getY()), Math.max(min.getZ(), max.getZ()));
    }

    public boolean isValid() {
        // Valid whenever a structure is set, whatever its box; vanilla counts a start as valid
        // when it has pieces.
        return structure != null;
    }

    @Nullable
    public Structure getStructure() {
        return structure;
    }

    public boolean isInside(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }
}
