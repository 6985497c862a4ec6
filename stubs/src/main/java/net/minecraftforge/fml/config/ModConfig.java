// Stand-in for FML's ModConfig: a mod's registered config; Type says which side loads it. It is
// read from its TOML file (<modid>-<type>.toml in the config folder) when the file exists.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Loads the values from the file in configDir; without a file every value keeps its default. */
    public void load(Path configDir) {
        spec.load(new TomlParser().parse(configDir.resolve(getFileName()), FileNotFoundAction.READ_NOTHING));
    }

    public enum Type {
        CLIENT
    }
}
