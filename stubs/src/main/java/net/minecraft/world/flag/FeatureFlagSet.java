// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet (the real one can't be had here).
package net.minecraft.world.flag;

/** Opaque: the stand-in has no experimental features. */
public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }
}
