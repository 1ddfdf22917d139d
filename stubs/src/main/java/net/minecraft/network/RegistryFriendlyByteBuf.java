// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf (the real one can't be had here).
package net.minecraft.network;

/** The buffer payload codecs get; the registry access it carries in the game is not needed here. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }
}
