/*
 * Supplies the data-generation entries for the mod's dimensions: dimension types first, then level
 * stems that pair each type with a flat generator. The three graveyard types are built from one
 * template. The grassland type differs from them only in fixed time and ambient light.
 * bootstrapLevelStem looks up the type keys that bootstrapDimensionType registers, so every key it
 * resolves must be registered there.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen;

import java.util.ArrayList;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class ModDimensionBootstrap {
    /**
     * Builds a fresh instance on each call. The arguments follow the DimensionType constructor
     * order, so 0, 384, 384 are min Y, height and logical height, giving a world from y 0 up to y
     * 383.
     */
    private static DimensionType graveyardType() {
        return new DimensionType(
                OptionalLong.of(18000L), // fixedTime = midnight
                true, false, false, false,
                1.0, false, false,
                0, 384, 384,
                BlockTags.f_13058_,
                BuiltinDimensionTypes.f_223542_,
                0.5f,
                new DimensionType.MonsterSettings(false, false, UniformInt.m_146622_(0, 7), 0)
        );
    }

    /**
     * The three graveyard keys get equal but separate type values, so any one of them can be
     * changed here without touching the others.
     */
    public static void bootstrapDimensionType(BootstapContext<DimensionType> context) {
        context.m_255272_(ModDimensions.GRAVEYARD_DIM_TYPE, graveyardType());
        context.m_255272_(ModDimensions.GRAVEYARD_OWN_DIM_TYPE, graveyardType());
        context.m_255272_(ModDimensions.GRAVEYARD_ENEMY_DIM_TYPE, graveyardType());

        context.m_255272_(ModDimensions.GRASSLAND_DIM_TYPE, new DimensionType(
                OptionalLong.of(1000L), // fixedTime: early-morning daylight
                true, false, false, false,
                1.0, false, false,
                0, 384, 384,
                BlockTags.f_13058_,
                BuiltinDimensionTypes.f_223542_,
                0.0f, // no ambient light
                new DimensionType.MonsterSettings(false, false, UniformInt.m_146622_(0, 7), 0)
        ));
    }

    /**
     * Builds one flat layer of a single block over one fixed biome, with no structure overrides.
     * m_70403_ must run after the layers are added so that the settings are built from the
     * finished list.
     */
    private static FlatLevelGeneratorSettings bedrockFlat(HolderGetter<Biome> biomes) {
        FlatLevelGeneratorSettings settings = new FlatLevelGeneratorSettings(
                Optional.empty(), biomes.m_255043_(Biomes.f_48202_), new ArrayList<>());
        settings.m_70401_().add(new FlatLayerInfo(1, Blocks.f_50752_));
        settings.m_70403_();
        return settings;
    }

    public static void bootstrapLevelStem(BootstapContext<LevelStem> context) {
        HolderGetter<DimensionType> dimensionTypes = context.m_255420_(Registries.f_256787_);
        HolderGetter<Biome> biomes = context.m_255420_(Registries.f_256952_);

        // Built once and used only by the shared graveyard stem. The own and enemy stems call
        // bedrockFlat again to get their own settings objects.
        FlatLevelGeneratorSettings flatSettings = bedrockFlat(biomes);

        // Shared graveyard.
        context.m_255272_(ModDimensions.GRAVEYARD_LEVEL_STEM,
                new LevelStem(dimensionTypes.m_255043_(ModDimensions.GRAVEYARD_DIM_TYPE),
                        new FlatLevelSource(flatSettings)));

        // Own and enemy graveyards, each with its own single-bedrock-layer generator.
        context.m_255272_(ModDimensions.GRAVEYARD_OWN_LEVEL_STEM,
                new LevelStem(dimensionTypes.m_255043_(ModDimensions.GRAVEYARD_OWN_DIM_TYPE),
                        new FlatLevelSource(bedrockFlat(biomes))));
        context.m_255272_(ModDimensions.GRAVEYARD_ENEMY_LEVEL_STEM,
                new LevelStem(dimensionTypes.m_255043_(ModDimensions.GRAVEYARD_ENEMY_DIM_TYPE),
                        new FlatLevelSource(bedrockFlat(biomes))));

        // Flat layers are listed bottom up, so this stacks one layer, then two, then one, four
        // blocks thick in total. With min Y 0 they fill y 0 to 3.
        FlatLevelGeneratorSettings grasslandSettings = new FlatLevelGeneratorSettings(
                Optional.empty(), biomes.m_255043_(Biomes.f_48202_), new ArrayList<>());
        grasslandSettings.m_70401_().add(new FlatLayerInfo(1, Blocks.f_50752_));
        grasslandSettings.m_70401_().add(new FlatLayerInfo(2, Blocks.f_50493_));
        grasslandSettings.m_70401_().add(new FlatLayerInfo(1, Blocks.f_50440_));
        grasslandSettings.m_70403_();

        context.m_255272_(ModDimensions.GRASSLAND_LEVEL_STEM,
                new LevelStem(dimensionTypes.m_255043_(ModDimensions.GRASSLAND_DIM_TYPE),
                        new FlatLevelSource(grasslandSettings)));
    }
}
