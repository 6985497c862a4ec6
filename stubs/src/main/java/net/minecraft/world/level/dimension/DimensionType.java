// Stand-in for Minecraft's DimensionType: the fixed settings of a kind of level (time, light, height...),
// read from a datapack's dimension_type/<name>.json.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
        boolean natural, double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height,
        int logicalHeight, TagKey<Block> infiniburn, ResourceLocation effectsLocation, float ambientLight,
        MonsterSettings monsterSettings) {

    public record MonsterSettings(boolean piglinSafe, boolean hasRaids, IntProvider monsterSpawnLightTest,
            int monsterSpawnBlockLightLimit) {
    }

    /** The type from its data file; the spawn light level is a uniform range there. */
    public static DimensionType fromJson(JsonObject json) {
        // This stub reads min_inclusive and max_inclusive under value without checking the
        // provider's type, so a plain integer fails; the game's codec also accepts a plain
        // integer.
        JsonObject light = json.getAsJsonObject("monster_spawn_light_level").getAsJsonObject("value");
        // The infiniburn string loses its first character unchecked, whereas the game's codec
        // requires a leading #.
        return new DimensionType(
                json.has("fixed_time") ? OptionalLong.of(json.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                json.get("has_skylight").getAsBoolean(), json.get("has_ceiling").getAsBoolean(),
                json.get("ultrawarm").getAsBoolean(), json.get("natural").getAsBoolean(),
                json.get("coordinate_scale").getAsDouble(), json.get("bed_works").getAsBoolean(),
                json.get("respawn_anchor_works").getAsBoolean(), json.get("min_y").getAsInt(),
                json.get("height").getAsInt(), json.get("logical_height").getAsInt(),
                new TagKey<>(ResourceLocation.m_135820_(json.get("infiniburn").getAsString().substring(1))),
                ResourceLocation.m_135820_(json.get("effects").getAsString()), json.get("ambient_light").getAsFloat(),
                new MonsterSettings(json.get("piglin_safe").getAsBoolean(), json.get("has_raids").getAsBoolean(),
                        UniformInt.m_146622_(light.get("min_inclusive").getAsInt(), light.get("max_inclusive").getAsInt()),
                        json.get("monster_spawn_block_light_limit").getAsInt()));
    }
}
