// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (the real one can't be had here).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing. */
public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
