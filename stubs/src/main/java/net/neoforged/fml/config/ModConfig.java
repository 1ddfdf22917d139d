// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig (the real one can't be had here).
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        CLIENT
    }
}
