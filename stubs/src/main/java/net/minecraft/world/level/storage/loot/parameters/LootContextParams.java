// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParams (the real one can't be had here).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Only two parameters here; Minecraft's class declares many more.
 */
public class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
    public static final LootContextParam<Vec3> ORIGIN = create("origin");

    private static <T> LootContextParam<T> create(String id) {
        return new LootContextParam<>(ResourceLocation.fromNamespaceAndPath("minecraft", id));
    }
}
