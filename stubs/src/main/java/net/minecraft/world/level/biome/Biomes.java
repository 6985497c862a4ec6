// Stand-in for Minecraft's Biomes: keys of the vanilla biomes the mod names; each is registered with a plain Biome.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_48202_ = register("plains");

    private static ResourceKey<Biome> register(String id) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        BuiltInRegistries.registry(Registries.f_256952_).register(location, new Biome());
        return ResourceKey.m_135785_(Registries.f_256952_, location);
    }
}
