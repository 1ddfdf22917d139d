// Stand-in for Minecraft's net.minecraft.network.codec.StreamEncoder (the real one can't be had here).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
