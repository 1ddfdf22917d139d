// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment (the real one can't be had here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The stand-in always runs a client with its integrated server. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
