package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.util.TextUtil;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/** Mob kill task — an entity type (or entity tag), an optional custom name, kill count.
 *  An entity type id starting with '#' is an entity tag; otherwise an exact id.
 *  Empty name = regardless of name, non-empty = an entity must have the same name. */
public class KillTask extends Task {

    /** Entity type id or tag (#modid:tag). */
    public String entity = "minecraft:zombie";
    /** Number of kills needed for task completion. */
    public long value = 1;
    /** If filled, a killed entity must have the same name. */
    public String customName = "";

    public KillTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.KILL;
    }

    @Override
    public long getMaxProgress() {
        return value;
    }

    /** If this task counts the killed entity (type / tag / custom name). */
    public boolean matches(Entity e) {
        // The id is parsed on every call; an unparsable id means no kill ever counts.
        ResourceLocation rl = TextUtil.rl(entity);
        if (rl == null) return false;
        boolean typeMatches;
        // A leading '#' makes the id an entity tag; the text after it is still parsed by
        // TextUtil.rl.
        if (entity.startsWith("#")) {
            typeMatches = e.getType().is(TagKey.create(Registries.ENTITY_TYPE, rl));
        } else {
            typeMatches = rl.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
        }
        if (!typeMatches) return false;
        // With a custom name set, an unnamed entity never matches, and the comparison is exact and
        // case-sensitive.
        if (!customName.isEmpty()) {
            return e.hasCustomName() && e.getCustomName() != null
                    && customName.equals(e.getCustomName().getString());
        }
        return true;
    }

    /** Resolved entity type — empty for a tag or for an unknown/unparsable key. */
    public Optional<EntityType<?>> entityType() {
        // Tags resolve to no single type, so they get no spawn egg icon and show the raw tag as
        // their name.
        if (entity.startsWith("#")) return Optional.empty();
        ResourceLocation rl = TextUtil.rl(entity);
        return rl == null ? Optional.empty()
                : BuiltInRegistries.ENTITY_TYPE.getOptional(rl);
    }

    /** Display name of the entity type, or the raw id/tag. */
    public Component entityName() {
        if (entity.startsWith("#")) return Component.literal(entity);
        return entityType()
                .map(EntityType::getDescription)
                .orElse(Component.literal(entity));
    }

    @Override
    public Component getAltTitle() {
        // A custom name replaces the type name in titles, e.g. "5" and "Bob" rather than the
        // zombie name.
        Component name = customName.isEmpty()
                ? entityName()
                : Component.literal(customName);
        return Component.translatable("notquests.task.kill.title",
                TextUtil.formatLong(value), name);
    }

    @Override
    public Component getProgressTitle() {
        if (!title.isEmpty()) return getTitle();
        return customName.isEmpty() ? entityName()
                : Component.literal(customName);
    }

    @Override
    public ItemStack getAltIcon() {
        // The entity's spawn egg, when there is one; otherwise the default task icon.
        Optional<EntityType<?>> type = entityType();
        if (type.isPresent()) {
            // Entity types without a spawn egg fall through to the default task icon.
            SpawnEggItem egg = SpawnEggItem.byId(type.get());
            if (egg != null) return new ItemStack(egg);
        }
        return super.getAltIcon();
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);
        tag.putString("entity", entity);
        tag.putLong("value", value);
        if (!customName.isEmpty()) tag.putString("custom_name", customName);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);
        // A missing entity key falls back to the zombie default, but a present empty string is
        // kept as is.
        entity = tag.contains("entity") ? tag.getString("entity") : "minecraft:zombie";
        // Stored kill counts below 1 are raised to 1.
        value = tag.contains("value") ? Math.max(1, tag.getLong("value")) : 1;
        customName = tag.getString("custom_name");
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);

        group.addId("entity", entity, "minecraft:zombie", IdKind.ENTITY, v -> entity = v);
        group.addLong("value", value, 1, 1, Long.MAX_VALUE, v -> value = v);
        group.addString("custom_name", customName, "", v -> customName = v);
    }
}
