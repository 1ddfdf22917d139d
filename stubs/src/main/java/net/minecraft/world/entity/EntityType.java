// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (the real one can't be had here).
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

/** The types register themselves into {@link BuiltInRegistries#ENTITY_TYPE} as this class loads. */
public class EntityType<T extends Entity> {
    /**
     * Only these ten types exist in this stub, and none holds a factory, size or category as
     * Minecraft's types do.
     */
    public static final EntityType<Player> PLAYER = register("player");
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie");
    public static final EntityType<LivingEntity> SKELETON = register("skeleton");
    public static final EntityType<LivingEntity> CREEPER = register("creeper");
    public static final EntityType<LivingEntity> SPIDER = register("spider");
    public static final EntityType<LivingEntity> COW = register("cow");
    public static final EntityType<LivingEntity> PIG = register("pig");
    public static final EntityType<LivingEntity> SHEEP = register("sheep");
    public static final EntityType<LivingEntity> VILLAGER = register("villager");
    public static final EntityType<Entity> ITEM = register("item");

    static {
        // Tags are bound in code as the class loads, while Minecraft loads entity type tags from
        // data packs.
        BuiltInRegistries.bindTags(BuiltInRegistries.ENTITY_TYPE,
                "undead: zombie skeleton", "skeletons: skeleton", "zombies: zombie");
    }

    private EntityType() {
    }

    private static <T extends Entity> EntityType<T> register(String id) {
        EntityType<T> type = new EntityType<>();
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", id), type);
        BuiltInRegistries.nameEntry("entity.minecraft." + id, id, null);
        return type;
    }

    /** "entity.namespace.path" from the registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
    }
}
