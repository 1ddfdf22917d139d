/*
 * Builds the client config spec once, in a static initializer, in the order the entries appear in
 * the config file. Each public field is the handle code reads its value through; SPEC is the
 * object registered for loading. Values are only readable after the config has been loaded.
 */
package cz.gartadex.notquests.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    /**
     * Corner or edge of the screen where the pinned-quest list is anchored.
     */
    public enum HudPosition { TOP_LEFT, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT }

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue INVENTORY_BUTTON;
    public static final ModConfigSpec.BooleanValue SHOW_PINNED;
    public static final ModConfigSpec.EnumValue<HudPosition> PINNED_POSITION;
    public static final ModConfigSpec.DoubleValue PINNED_SCALE;
    public static final ModConfigSpec.BooleanValue COMPLETION_SOUNDS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        INVENTORY_BUTTON = b.comment("Show a quest book button on the left side of the inventory screen")
                .define("inventoryButton", true);
        SHOW_PINNED = b.comment("Show pinned quests on the screen")
                .define("showPinnedQuests", true);
        PINNED_POSITION = b.comment("Where pinned quests are drawn")
                .defineEnum("pinnedQuestsPosition", HudPosition.TOP_LEFT);
        PINNED_SCALE = b.comment("Scale of the pinned quest list")
                .defineInRange("pinnedQuestsScale", 1.0, 0.5, 2.0);
        COMPLETION_SOUNDS = b.comment("Play a sound when a quest or chapter is completed")
                .define("completionSounds", true);
        // The builder is consumed here; all values must be defined before build for them to be
        // part of SPEC.
        SPEC = b.build();
    }

    private ClientConfig() {
    }
}
