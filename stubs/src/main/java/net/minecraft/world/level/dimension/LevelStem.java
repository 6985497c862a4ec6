// Stand-in for Minecraft's LevelStem: a level's dimension type together with the generator that shapes it,
// read from a datapack's dimension/<name>.json (a minecraft:flat generator here).
package net.minecraft.world.level.dimension;

import java.util.ArrayList;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {

    /** The stem from its data file, its type and biome looked up in the given registries. */
    public static LevelStem fromJson(JsonObject json, Registry<DimensionType> types, Registry<Biome> biomes) {
        JsonObject generator = json.getAsJsonObject("generator");
        // Non-flat generators throw in this stub; the game also reads noise and debug generators.
        if (!generator.get("type").getAsString().equals("minecraft:flat")) {
            throw new IllegalArgumentException("Only flat generators are read here: " + generator.get("type"));
        }
        JsonObject settings = generator.getAsJsonObject("settings");
        // This stub ignores structure_overrides, lakes and features, leaving the overrides empty
        // and adding no lakes, unlike the game, which reads them.
        FlatLevelGeneratorSettings flat = new FlatLevelGeneratorSettings(Optional.empty(),
                biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.m_135820_(settings.get("biome").getAsString()))),
                new ArrayList<>());
        for (JsonElement layer : settings.getAsJsonArray("layers")) {
            JsonObject o = layer.getAsJsonObject();
            flat.m_70401_().add(new FlatLayerInfo(o.get("height").getAsInt(),
                    BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(o.get("block").getAsString()))));
        }
        flat.m_70403_();
        ResourceKey<DimensionType> type = ResourceKey.m_135785_(Registries.f_256787_, ResourceLocation.m_135820_(json.get("type").getAsString()));
        return new LevelStem(types.m_246971_(type), new FlatLevelSource(flat));
    }
}
