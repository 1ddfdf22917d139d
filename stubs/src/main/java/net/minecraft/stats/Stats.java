// Stand-in for Minecraft's net.minecraft.stats.Stats (the real one can't be had here).
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The custom stats register themselves into {@link BuiltInRegistries#CUSTOM_STAT} as this class loads. */
public class Stats {
    /**
     * Unlike Minecraft, which registers CUSTOM as a stat type in its stat type registry, this stub
     * keeps it in a plain field only.
     */
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>(BuiltInRegistries.CUSTOM_STAT);
    /**
     * Only these nine custom stats exist in this stub; Minecraft registers many more.
     */
    public static final ResourceLocation JUMP = makeCustomStat("jump", "Jumps", StatFormatter.DEFAULT);
    public static final ResourceLocation WALK_ONE_CM = makeCustomStat("walk_one_cm", "Distance Walked", StatFormatter.DISTANCE);
    public static final ResourceLocation PLAY_TIME = makeCustomStat("play_time", "Time Played", StatFormatter.TIME);
    public static final ResourceLocation DAMAGE_DEALT = makeCustomStat("damage_dealt", "Damage Dealt", StatFormatter.DIVIDE_BY_TEN);
    public static final ResourceLocation DEATHS = makeCustomStat("deaths", "Number of Deaths", StatFormatter.DEFAULT);
    public static final ResourceLocation MOB_KILLS = makeCustomStat("mob_kills", "Mob Kills", StatFormatter.DEFAULT);
    public static final ResourceLocation PLAYER_KILLS = makeCustomStat("player_kills", "Player Kills", StatFormatter.DEFAULT);
    public static final ResourceLocation OPEN_CHEST = makeCustomStat("open_chest", "Chests Opened", StatFormatter.DEFAULT);
    public static final ResourceLocation SLEEP_IN_BED = makeCustomStat("sleep_in_bed", "Times Slept in a Bed", StatFormatter.DEFAULT);

    private static ResourceLocation makeCustomStat(String id, String name, StatFormatter formatter) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("minecraft", id);
        Registry.register(BuiltInRegistries.CUSTOM_STAT, rl, rl);
        CUSTOM.get(rl, formatter);
        BuiltInRegistries.nameEntry("stat.minecraft." + id, id, name);
        return rl;
    }
}
