// Stand-in for Minecraft's net.minecraft.nbt.NbtException (the real one can't be had here).
package net.minecraft.nbt;

public class NbtException extends RuntimeException {
    public NbtException(String message) {
        super(message);
    }
}
