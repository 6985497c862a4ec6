/*
 * Keeps per-card count limits in a static map. The map is filled lazily on the first read, setting
 * SNATCH_STEAL to 1, and every card not in the map reads as DEFAULT_LIMIT.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public final class CardLimits {

    public static final int DEFAULT_LIMIT = 3;

    private static final Map<Item, Integer> LIMITS = new HashMap<>();
    private static boolean initialized = false;

    private CardLimits() {}

    private static void init() {
        if (initialized) return;
        initialized = true;
        limit(ModItems.SNATCH_STEAL.get(), 1);
    }

    /** Override the count limit for one card. 0 forbids it; values at/above
     * {@link #DEFAULT_LIMIT} are treated as unlimited. */
    public static void limit(Item card, int n) {
        // Negative values are clamped to 0, so they forbid the card.
        LIMITS.put(card, Math.max(0, n));
    }

    public static int limitOf(Item card) {
        init();
        return LIMITS.getOrDefault(card, DEFAULT_LIMIT);
    }

    public static boolean isForbidden(Item card) {
        return limitOf(card) <= 0;
    }

    /**
     * True only for limits strictly between 0 and DEFAULT_LIMIT, so with a default of 3 only 1 and
     * 2 count.
     */
    public static boolean isLimited(Item card) {
        int n = limitOf(card);
        return n > 0 && n < DEFAULT_LIMIT;
    }

    public static String labelOf(Item card) {
        int n = limitOf(card);
        if (n <= 0) return "FORBIDDEN";
        if (n < DEFAULT_LIMIT) return "LIMITED_" + n;
        // Unrestricted cards have no label, so callers get null.
        return null;
    }

    public static Map<Item, Integer> snapshot() {
        init();
        // Returns a copy, so changes to it do not touch the stored limits.
        return new HashMap<>(LIMITS);
    }
}
