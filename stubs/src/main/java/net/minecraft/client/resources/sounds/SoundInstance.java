// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (the real one can't be had here).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
