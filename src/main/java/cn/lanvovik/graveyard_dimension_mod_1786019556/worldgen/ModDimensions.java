/*
 * Defines the resource keys for the mod's grassland dimension and its three graveyard dimensions.
 * Each dimension gets a trio of keys (dimension type, level and level stem) that share one path
 * under the mod namespace and differ only in registry. graveyardKey maps a GraveyardSide to its
 * level key, and graveyardLevel passes that key to the server to fetch the ServerLevel.
 * isGraveyard tests a level key against the three graveyard keys. GRAVEYARD_KEYS holds those same
 * three keys in OWN, ENEMY, PUBLIC order.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

/**
 * 墓园维度。
 * <ul>
 *   <li>GRAVEYARD_OWN      (OWN)    我家墓园</li>
 *   <li>GRAVEYARD_ENEMY    (ENEMY)  敌家墓园</li>
 *   <li>GRAVEYARD_DIM      (PUBLIC) 公共墓园</li>
 * </ul>
 */
public class ModDimensions {

    /**
     * 草原 / 竞技场。
     */
    public static final ResourceKey<DimensionType> GRASSLAND_DIM_TYPE = ResourceKey.m_135785_(
        Registries.f_256787_, ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "grassland"));
    /**
     * Uses the same "grassland" path as the type key above; only the registry argument differs, so
     * the type, level and stem stay paired by name.
     */
    public static final ResourceKey<Level> GRASSLAND_DIM_KEY = ResourceKey.m_135785_(
        Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "grassland"));
    public static final ResourceKey<LevelStem> GRASSLAND_LEVEL_STEM = ResourceKey.m_135785_(
        Registries.f_256862_, ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "grassland"));

    /**
     * 竞技场位置。
     */
    public static final BlockPos GRASSLAND_ARENA_POS = new BlockPos(0, 0, 0);
    /**
     * 监狱位置。
     */
    public static final BlockPos GRAVEYARD_PEN_POS = new BlockPos(0, 2, 0);
    // 三个墓园维度
    public static final ResourceKey<DimensionType> GRAVEYARD_DIM_TYPE =
        ResourceKey.m_135785_(Registries.f_256787_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard"));
    /**
     * The plain "graveyard" path is the PUBLIC side, as graveyardKey below shows.
     */
    public static final ResourceKey<Level> GRAVEYARD_DIM_KEY =
        ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard"));
    public static final ResourceKey<LevelStem> GRAVEYARD_LEVEL_STEM =
        ResourceKey.m_135785_(Registries.f_256862_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard"));
    public static final ResourceKey<DimensionType> GRAVEYARD_OWN_DIM_TYPE =
        ResourceKey.m_135785_(Registries.f_256787_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard_own"));
    public static final ResourceKey<Level> GRAVEYARD_OWN_DIM_KEY =
        ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard_own"));
    public static final ResourceKey<LevelStem> GRAVEYARD_OWN_LEVEL_STEM =
        ResourceKey.m_135785_(Registries.f_256862_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard_own"));
    public static final ResourceKey<DimensionType> GRAVEYARD_ENEMY_DIM_TYPE =
        ResourceKey.m_135785_(Registries.f_256787_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard_enemy"));
    public static final ResourceKey<Level> GRAVEYARD_ENEMY_DIM_KEY =
        ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard_enemy"));
    public static final ResourceKey<LevelStem> GRAVEYARD_ENEMY_LEVEL_STEM =
        ResourceKey.m_135785_(Registries.f_256862_,
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "graveyard_enemy"));
    /**
     * 所有墓园维度列表
     */
    public static final ResourceKey<Level>[] GRAVEYARD_KEYS = keys();

    /**
     * Static fields initialize in textual order, so this runs after the three level keys above
     * have been assigned. Declaring GRAVEYARD_KEYS above them would fill the array with nulls. The
     * unchecked cast is needed because Java cannot create a generic array directly.
     */
    @SuppressWarnings("unchecked")
    private static ResourceKey<Level>[] keys() {
        return (ResourceKey<Level>[]) new ResourceKey[] {GRAVEYARD_OWN_DIM_KEY, GRAVEYARD_ENEMY_DIM_KEY, GRAVEYARD_DIM_KEY};
    }

    /**
     * A switch expression with no default must cover every constant, so adding a GraveyardSide
     * value requires a new case here. A null side throws NullPointerException.
     */
    public static ResourceKey<Level> graveyardKey(GraveyardSide side) {
        return switch (side) {
            case OWN -> GRAVEYARD_OWN_DIM_KEY;
            case ENEMY -> GRAVEYARD_ENEMY_DIM_KEY;
            case PUBLIC -> GRAVEYARD_DIM_KEY;
        };
    }

    /**
     * equals is called on the non-null constants, so a null key returns false instead of throwing.
     */
    public static boolean isGraveyard(@Nullable ResourceKey<Level> key) {
        return GRAVEYARD_DIM_KEY.equals(key)
            || GRAVEYARD_OWN_DIM_KEY.equals(key)
            || GRAVEYARD_ENEMY_DIM_KEY.equals(key);
    }

    /**
     * Returns whatever the server gives for the side's key, which can be null, so callers must
     * check before use.
     */
    @Nullable
    public static ServerLevel graveyardLevel(MinecraftServer server, GraveyardSide side) {
        return server.m_129880_(graveyardKey(side));
    }
}
