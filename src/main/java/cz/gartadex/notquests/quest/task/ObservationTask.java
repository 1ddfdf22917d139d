/*
 * A task whose target is matched either against block states or against entities, depending on
 * observeType. The target is an exact registry id or, with a leading '#', a tag. matchesBlock and
 * matchesEntity are the tests for a looked-at block or entity, and each one rejects everything
 * while the other mode is selected. The same target string also supplies the title, the icon (a
 * block item or spawn egg) and the tooltip. The timer gives the required looking time in ticks,
 * and the three fields are saved under observe_type, to_observe and timer.
 */
package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.config.ConfigGroup;
import cz.gartadex.notquests.config.IdKind;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.NamedEnum;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.util.TextUtil;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Observation task — the player must look at a specific type of block or entity for a
 * set time.
 */
public class ObservationTask extends Task {

    /**
     * The ids are the strings written to observe_type. VALUES is built once so readData and the
     * config enum field can look up constants without calling values() each time.
     */
    public enum ObserveType implements NamedEnum {
        BLOCK("block"),
        ENTITY("entity");

        public static final ObserveType[] VALUES = values();

        private final String id;

        ObserveType(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /** What to observe. */
    public ObserveType observeType = ObserveType.BLOCK;

    /** Block or entity type — tags can be used as well (#modid:tag). */
    public String target = "minecraft:diamond_ore";

    /** Time in ticks needed for the task completion. */
    public long timer = 20;

    public ObservationTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.OBSERVATION;
    }

    /** True, if this block is among accepted observed blocks (an exact id or a block tag #). */
    public boolean matchesBlock(BlockState state) {
        // In ENTITY mode this is always false, even when the target names a block.
        if (observeType != ObserveType.BLOCK) return false;
        // One parsed location serves both cases. The '#' prefix only decides whether a tag test or
        // an id comparison runs.
        ResourceLocation rl = TextUtil.rl(target);
        if (rl == null) return false;
        if (target.startsWith("#")) {
            return state.is(TagKey.create(Registries.BLOCK, rl));
        }
        // Only the block's registry key is compared, so every state of that block matches,
        // whatever its properties are.
        return rl.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    /** True, if this entity is among accepted entities (exact type id or an entity type tag #). */
    public boolean matchesEntity(Entity e) {
        if (observeType != ObserveType.ENTITY) return false;
        ResourceLocation rl = TextUtil.rl(target);
        if (rl == null) return false;
        if (target.startsWith("#")) {
            return e.getType().is(TagKey.create(Registries.ENTITY_TYPE, rl));
        }
        // Only the entity type is compared. Name and other entity data do not affect the match.
        return rl.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
    }

    /** Display name of the target block/entity, or the raw id/tag when unresolvable. */
    private Component targetName() {
        // Tags have no single display name, so the raw string, including the '#', is shown.
        if (target.startsWith("#")) return Component.literal(target);
        ResourceLocation rl = TextUtil.rl(target);
        if (rl == null) return Component.literal(target);
        // The registry used depends on the mode. A block id in ENTITY mode therefore falls back to
        // the raw text unless some entity type happens to share that id.
        if (observeType == ObserveType.BLOCK) {
            return BuiltInRegistries.BLOCK.getOptional(rl)
                    .map(Block::getName)
                    .orElse(Component.literal(target));
        }
        return BuiltInRegistries.ENTITY_TYPE.getOptional(rl)
                .map(EntityType::getDescription)
                .orElse(Component.literal(target));
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("notquests.task.observation.title", targetName());
    }

    @Override
    public ItemStack getAltIcon() {
        // The block item (or spawn egg) of the target, when there is one; otherwise
        // fall back to the default task icon.
        ResourceLocation rl = TextUtil.rl(target);
        if (rl != null && !target.startsWith("#")) {
            if (observeType == ObserveType.BLOCK) {
                // A block with no item form yields an empty stack here, and control falls through
                // to the default icon.
                ItemStack s = BuiltInRegistries.BLOCK.getOptional(rl)
                        .map(b -> new ItemStack(b.asItem()))
                        .orElse(ItemStack.EMPTY);
                if (!s.isEmpty()) return s;
            } else {
                // A missing entity type and a type without a spawn egg both end as null.
                SpawnEggItem egg = BuiltInRegistries.ENTITY_TYPE.getOptional(rl)
                        .map(SpawnEggItem::byId)
                        .orElse(null);
                if (egg != null) return new ItemStack(egg);
            }
        }
        return super.getAltIcon();
    }

    @Override
    public void addTooltip(List<Component> list,
                           TeamData data, boolean editMode) {
        // Ticks are shown as seconds at 20 ticks per second, so 30 ticks shows as "1.5".
        // Locale.ROOT keeps the decimal separator a dot, and a timer of 0 adds no line.
        if (timer > 0)
            list.add(Component.translatable("notquests.task.observation.time",
                            String.format(Locale.ROOT, "%.1f", timer / 20.0))
                    .withStyle(ChatFormatting.GRAY));
        super.addTooltip(list, data, editMode);
    }

    @Override
    public void writeData(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeData(tag, provider);

        tag.putString("observe_type", observeType.id());
        tag.putString("to_observe", target);
        tag.putLong("timer", timer);
    }

    @Override
    public void readData(CompoundTag tag, HolderLookup.Provider provider) {
        super.readData(tag, provider);

        // A missing or unknown observe_type falls back to BLOCK.
        observeType = NamedEnum.byId(ObserveType.VALUES, tag.getString("observe_type"), ObserveType.BLOCK);
        target = tag.contains("to_observe") ? tag.getString("to_observe") : "minecraft:diamond_ore";
        // A missing timer reads as 0, not the field default of 20. A negative value is clamped to
        // 0.
        timer = Math.max(0, tag.getLong("timer"));
    }

    @Override
    public void fillConfig(ConfigGroup group) {
        super.fillConfig(group);

        group.addEnum("observe_type", observeType, ObserveType.BLOCK, ObserveType.VALUES, v -> observeType = v);
        // The id kind is chosen once, when the form is filled, from the observeType value at that
        // moment.
        group.addId("to_observe", target, "minecraft:diamond_ore",
                observeType == ObserveType.BLOCK ? IdKind.BLOCK : IdKind.ENTITY,
                v -> target = v);
        // The timer accepts 0 to 72000 ticks, which is up to one hour at 20 ticks per second.
        group.addLong("timer", timer, 20, 0, 72000, v -> timer = v);
    }
}
