// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths (the real one can't be had here).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /** Stand-in: the game folder the paths are resolved in (default {@code run}). */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }
}
