// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (the real one can't be had here).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract short getAsShort();

    public abstract byte getAsByte();

    public abstract double getAsDouble();

    public abstract float getAsFloat();

    public abstract Number getAsNumber();

    @Override
    public Tag copy() {
        return this;
    }
}
