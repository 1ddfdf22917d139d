// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (the real one can't be had here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The sounds register themselves into {@link BuiltInRegistries#SOUND_EVENT} as this class loads. */
public class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup").value();
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete").value();
    public static final SoundEvent UI_TOAST_IN = register("ui.toast.in").value();
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup").value();
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = register("ui.button.click");

    private static Holder.Reference<SoundEvent> register(String id) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("minecraft", id);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, rl, SoundEvent.createVariableRangeEvent(rl));
    }
}
