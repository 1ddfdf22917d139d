// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec (the real one can't be had here).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
