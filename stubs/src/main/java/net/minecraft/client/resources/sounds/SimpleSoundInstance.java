// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (the real one can't be had here).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private SimpleSoundInstance() {
    }

    /**
     * Drops sound, pitch and volume, which Minecraft's instance keeps.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance();
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance();
    }
}
