// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (the real one can't be had here).
package net.minecraft.core.component;

/** An opaque key of an item stack's component map. */
public interface DataComponentType<T> {
}
