package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Star levels for monsters on a 1-12 ladder.
 *
 * <p>Undeclared entities derive their level from the attack damage
 * attribute. The mod's own monsters can be given a fixed level with
 * {@link #declare(String, int)}, keyed by the entity id path.
 */
public final class MonsterStars {

    /** Upper cap. Stars above this clamp so the display never overflows. */
    public static final int MAX_STARS = 12;

    // ------------------------------------------------------------------
    // Declare your mobs here
    // ------------------------------------------------------------------

    /**
     * Declared-star levels keyed by entity-id-with-namespace-stripped,
     * looked up only for entities in this mod's namespace.
     */
    private static final Map<String, Integer> DECLARED = new HashMap<>();
    static {
        // Keys are paths only. declaredStars and cacheMobStars apply them only within this mod's
        // namespace.
        DECLARED.put("kuriboh", 1);
        DECLARED.put("youyou", 1);
    }

    private MonsterStars() {}

    /** Declared level for a mob entity, or {@code 0} if undeclared. */
    public static int declaredStars(LivingEntity entity) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // An entity from another namespace with a declared path is still undeclared.
        if (!"graveyard_dimension_mod_1786019556".equals(key.m_135827_())) return 0;
        Integer stars = DECLARED.get(key.m_135815_());
        return stars == null ? 0 : stars;
    }

    /**
     * Whether {@code type} is a declared mod monster.
     */
    public static boolean isDeclaredMonster(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        return "graveyard_dimension_mod_1786019556".equals(key.m_135827_()) && DECLARED.containsKey(key.m_135815_());
    }

    /** Declare a monster's star level at mod setup. */
    public static void declare(String entityIdPath, int stars) {
        // Levels of zero or below are ignored, which keeps 0 as the undeclared result of
        // declaredStars. Levels above MAX_STARS are stored as given.
        if (stars > 0) DECLARED.put(entityIdPath, stars);
    }

    /** Declared stars, else stars from attack damage; {@code 0} for null. */
    public static int starsOf(@Nullable LivingEntity entity) {
        if (entity == null) return 0;
        // Declared mod monsters win regardless of stats; others derive from attack damage.
        int declared = declaredStars(entity);
        if (declared > 0) return declared;
        // E.g. an attack damage of 3.0 gives 2 stars; a mob with no attack attribute counts as 0.
        return starsFromAttack(entity.m_21051_(Attributes.f_22281_) == null ? 0 : entity.m_21172_(Attributes.f_22281_));
    }

    /** Attack-damage &rarr; unified star level (constant thresholds). */
    public static int starsFromAttack(double attackDamage) {
        // Negative damage counts as 0, giving 1 star. Bands are half-open: 4.99 is 3 stars, 5.0 is
        // 4, and 23 or more is 12.
        double v = Math.max(0, attackDamage);
        if (v < 2) return 1;
        if (v < 4) return 2;
        if (v < 5) return 3;
        if (v < 8) return 4;
        if (v < 10) return 5;
        if (v < 11) return 6;
        if (v < 12) return 7;
        if (v < 16) return 8;
        if (v < 18) return 9;
        if (v < 21) return 10;
        if (v < 23) return 11;
        return 12;
    }

    /** Renders the star count for HUD use as {@code ★★★★★}. */
    public static String display(int stars) {
        // Non-positive counts give an empty string; 15 renders as 12 stars.
        return stars <= 0 ? "" : "\u2605".repeat(Math.min(stars, MAX_STARS));
    }

    /**
     * Whether {@code entity} is a {@link Mob} with a declared star level.
     */
    public static boolean isModMonster(@Nullable LivingEntity entity) {
        return entity instanceof Mob && declaredStars(entity) > 0;
    }

    // ------------------------------------------------------------------
    // Cache
    // ------------------------------------------------------------------

    /** Per-entity-type star cache. */
    private static final Map<ResourceLocation, Integer> MOB_KEY_STARS = new HashMap<>();

    /**
     * Computes and caches the star level for an entity type: the declared
     * level, else one derived from a probe instance, else 1.
     */
    public static void cacheMobStars(ResourceLocation entityKey, EntityType<?> type, @Nullable Level probeLevel) {
        // The first stored value sticks, and later calls never refresh it.
        if (entityKey == null || type == null || MOB_KEY_STARS.containsKey(entityKey)) return;
        // Without a probe level an undeclared type cannot be derived, so nothing is cached.
        if (probeLevel == null && !"graveyard_dimension_mod_1786019556".equals(entityKey.m_135827_())) return;

        // The fallback of 1 is cached too when creation throws or the probe is not a LivingEntity.
        int stars = 1;
        try {
            Integer declared = "graveyard_dimension_mod_1786019556".equals(entityKey.m_135827_())
                    ? DECLARED.get(entityKey.m_135815_()) : null;
            if (declared != null && declared > 0) {
                stars = declared;
            } else if (probeLevel != null) {
                // The probe is created only to read its attribute and is not added to the level.
                net.minecraft.world.entity.Entity probe = type.m_20615_(probeLevel);
                if (probe instanceof LivingEntity le) {
                    stars = starsFromAttack(le.m_21172_(Attributes.f_22281_));
                }
            }
        } catch (Throwable ignored) {}
        MOB_KEY_STARS.put(entityKey, stars);
    }

    /** Cached stars for an entity type, computing them when missing; defaults to 1. */
    public static int starsOfEntityType(ResourceLocation entityKey, EntityType<?> type, @Nullable Level probeLevel) {
        if (entityKey == null || type == null) return 1;
        Integer cached = MOB_KEY_STARS.get(entityKey);
        if (cached != null) return cached;
        cacheMobStars(entityKey, type, probeLevel);
        // This still falls back to 1 when nothing was cached: no probe level and a namespace other
        // than this mod's.
        return MOB_KEY_STARS.getOrDefault(entityKey, 1);
    }

    /**
     * Stars of a card key. Mob-card keys ({@code mob:&lt;entity-id&gt;})
     * read the cache (primed via {@link #cacheMobStars}) and default to 1
     * when unprimed. Other keys return 1. Returns 0 for a null or empty key
     * and for a mob key whose id cannot be parsed.
     */
    public static int starsOfCardKey(@Nullable String cardKey) {
        if (cardKey == null || cardKey.isEmpty()) return 0;
        // card: keys and keys with an unknown prefix all count as 1 star.
        if (!cardKey.startsWith("mob:")) return 1;
        ResourceLocation rl = ResourceLocation.m_135820_(cardKey.substring("mob:".length()));
        if (rl == null) return 0;
        Integer cached = MOB_KEY_STARS.get(rl);
        // An unprimed mob key reads as 1, not as a derived level.
        return cached == null ? 1 : cached;
    }

    /** Stars for a mob card of the given entity type; 0 when the type is null or unregistered. */
    public static int starsOfMobCard(EntityType<?> type, @Nullable Level probeLevel) {
        if (type == null) return 0;
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        if (key == null) return 0;
        return starsOfEntityType(key, type, probeLevel);
    }

    /**
     * Whether a monster of this star level needs a tribute (5 stars or more).
     */
    public static boolean needsTribute(int stars) {
        // E.g. 5 stars needs a tribute and 4 does not.
        return stars >= 5;
    }
}
