// Stand-in for FML's ModConfig: a mod's registered config; Type says which side loads it.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
