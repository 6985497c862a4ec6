/*
 * Keeps a concurrent set of player UUIDs, stored as map keys. set with true adds a player and set
 * with false removes one, has tests membership, and ModBusClientEvents calls clear on logout.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client cache: which players currently equip the Millennium Eye.
 */
public final class MillenniumEyeMarks {
    private static final Map<UUID, Boolean> MARKS = new ConcurrentHashMap<>();

    private MillenniumEyeMarks() {}

    public static void set(UUID player, boolean hasEye) {
        if (hasEye) {
            MARKS.put(player, Boolean.TRUE);
        } else {
            MARKS.remove(player);
        }
    }

    public static boolean has(UUID player) {
        return MARKS.containsKey(player);
    }

    public static void clear() {
        MARKS.clear();
    }
}
