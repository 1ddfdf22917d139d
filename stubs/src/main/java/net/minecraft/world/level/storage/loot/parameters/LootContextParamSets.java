// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (the real one can't be had here).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    /**
     * Requires nothing here, whereas Minecraft's chest set requires an origin.
     */
    public static final LootContextParamSet CHEST = new LootContextParamSet();
}
