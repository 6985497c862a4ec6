package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen;

import java.util.Locale;

/**
 * Which side a graveyard belongs to. Looked up by ordinal; unknown ordinals
 * fall back to {@link #PUBLIC}.
 */
public enum GraveyardSide {
    OWN,
    ENEMY,
    PUBLIC;

    /**
     * Cached once, since values() returns a new array on every call.
     */
    private static final GraveyardSide[] BY_ORDINAL = values();

    public String translationKey() {
        return "graveyard_side." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Stored ordinals depend on declaration order. Out-of-range values such as -1 or 3 give
     * PUBLIC.
     */
    public static GraveyardSide byOrdinal(int ordinal) {
        return (ordinal >= 0 && ordinal < BY_ORDINAL.length) ? BY_ORDINAL[ordinal] : PUBLIC;
    }
}
