// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (the real one can't be had here).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing; keeps the sounds asked for. */
public class SoundManager {
    /** Stand-in: every sound played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }
}
