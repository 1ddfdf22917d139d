/*
 * A team member completes this task by standing inside an axis-aligned box of w × h × d blocks
 * whose minimum corner is (x, y, z). Because checkOnTick returns true, the manager calls tickCheck
 * for a player. That call tests the player's dimension and block position against the box and sets
 * the progress to 1 on a hit. The six box values are saved as one int array. They are read back
 * from either an int array or a list of ints, and each size is clamped to at least 1.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Location task — a player of the team must stand inside a box-shaped region. The region is
 * edited through a configuration form, each component as a separate number.
 */
public class LocationTask extends Task {

    /** Location dimension (e.g. "minecraft:overworld"). */
    public String dimension = "minecraft:overworld";

    /** If true, dimension is ignored and the task can be completed in any dimension. */
    public boolean ignoreDimension = false;

    /** Minimum corner of the region. */
    public int x, y, z;

    /** Region size. */
    public int w = 1, h = 1, d = 1;

    public LocationTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.LOCATION;
    }

    @Override
    public boolean checkOnTick() {
        return true;
    }

    @Override
    public void tickCheck(ServerQuestManager manager, Team team, ServerPlayer player) {
        // The full dimension id string is compared. A value written without a namespace, such as
        // "overworld", never equals "minecraft:overworld" and so never matches.
        if (!ignoreDimension && !player.level().dimension().location().toString().equals(dimension)) return;

        BlockPos pos = player.blockPosition();

        // Each axis is half-open. The minimum is inclusive and min + size is exclusive, so x = 10
        // and w = 3 accepts block x 10, 11 and 12. The config limits of ±30,000,000 for a corner
        // and 30,000,000 for a size keep x + w within int range.
        if (pos.getX() >= x && pos.getX() < x + w
                && pos.getY() >= y && pos.getY() < y + h
                && pos.getZ() >= z && pos.getZ() < z + d) {
            // Progress is set to 1 rather than added to, so staying in the region over many ticks
            // does not build up progress.
            manager.setTaskProgress(team, this, 1);
        }
    }

    @Override
    public Component getAltTitle() {
        // The title shows only the minimum corner. The full extent appears in the tooltip.
        return Component.translatable("notquests.task.location.title",
                x, y, z);
    }

    @Override
    public void addTooltip(List<Component> list,
                           TeamData data, boolean editMode) {
        if (!ignoreDimension)
            list.add(Component.literal(dimension)
                    .withStyle(ChatFormatting.DARK_GRAY));
        // The region from its minimum to its maximum corner, both inclusive.
        list.add(Component
                .literal("[" + x + ", " + y + ", " + z + "] - [" + (x + w - 1) + ", " + (y + h - 1) + ", " + (z + d - 1) + "]")
                .withStyle(ChatFormatting.DARK_GRAY));
        super.addTooltip(list, data, editMode);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putString("dimension", dimension);
        if (ignoreDimension) tag.putBoolean("ignore_dimension", true);
        // The values are stored by position as x, y, z, w, h, d, and readData relies on this same
        // order.
        tag.putIntArray("location", new int[]{x, y, z, w, h, d});
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        dimension = tag.contains("dimension") ? tag.getString("dimension") : "minecraft:overworld";
        ignoreDimension = tag.getBoolean("ignore_dimension");

        // The array is empty when the key is missing or holds another tag type. In that case the
        // list form below is tried.
        int[] values = tag.getIntArray("location");
        // The location may also be stored as a list of ints.
        if (values.length == 0 && tag.contains("location", Tag.TAG_LIST)) {
            ListTag list = tag.getList("location", Tag.TAG_INT);
            values = new int[list.size()];
            for (int i = 0; i < values.length; i++) values[i] = list.getInt(i);
        }

        // Any length other than six leaves the current fields as they were, which for a new task
        // is (0, 0, 0) with size 1 × 1 × 1. The sizes are clamped so the box always holds at least
        // one block.
        if (values.length == 6) {
            x = values[0];
            y = values[1];
            z = values[2];
            w = Math.max(1, values[3]);
            h = Math.max(1, values[4]);
            d = Math.max(1, values[5]);
        }
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);

        group.addId("dimension", dimension, "minecraft:overworld", IdKind.DIMENSION, v -> dimension = v);
        group.addBool("ignore_dimension", ignoreDimension, false, v -> ignoreDimension = v);
        // A corner may range from -30,000,000 to 30,000,000, and each size from 1 to 30,000,000.
        group.addInt("x", x, 0, -30000000, 30000000, v -> x = v);
        group.addInt("y", y, 0, -30000000, 30000000, v -> y = v);
        group.addInt("z", z, 0, -30000000, 30000000, v -> z = v);
        group.addInt("w", w, 1, 1, 30000000, v -> w = v);
        group.addInt("h", h, 1, 1, 30000000, v -> h = v);
        group.addInt("d", d, 1, 1, 30000000, v -> d = v);
    }
}
