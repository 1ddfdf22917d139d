// Stand-in for NeoForge's net.neoforged.fml.ModContainer (the real one can't be had here).
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/** One loaded mod; keeps the config specs the mod hands over and loads them when the game starts. */
public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.put(type, spec);
    }

    /** The mods list that would offer the extension (the config button) is not part of the stand-in. */
    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
    }

    /** Stand-in: NeoForge's part at the game's start: each config is read from {@code <configDir>/<modid>-<type>.toml}. */
    public void loadConfigs(Path configDir) {
        configs.forEach((type, spec) -> spec.load(configDir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml")));
    }
}
