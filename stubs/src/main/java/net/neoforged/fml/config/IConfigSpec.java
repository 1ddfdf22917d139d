// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec (the real one can't be had here).
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Stand-in: reads the config's values from its file, writing the file where it lacks them. */
    void load(Path file);
}
