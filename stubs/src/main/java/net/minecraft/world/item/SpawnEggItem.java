// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem (the real one can't be had here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** An egg belongs to the entity type whose id is its own minus "_spawn_egg". */
public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        if (type == null) return null;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Finds the egg by id suffix; Minecraft maps each egg from its constructor's entity type.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_spawn_egg"));
        return item instanceof SpawnEggItem egg ? egg : null;
    }
}
