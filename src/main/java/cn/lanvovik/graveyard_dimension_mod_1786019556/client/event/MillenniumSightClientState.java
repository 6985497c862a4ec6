/*
 * Holds one client-wide boolean, false at start, which DuelistCardOverlayEvents checks before
 * drawing. Being volatile, a value written on one thread is seen by reads on others.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

/**
 * Client-side "Millennium Sight" enabled flag.
 */
public final class MillenniumSightClientState {
    private static volatile boolean enabled = false;

    private MillenniumSightClientState() {}

    public static boolean enabled() {
        return enabled;
    }

    public static void set(boolean value) {
        enabled = value;
    }
}
