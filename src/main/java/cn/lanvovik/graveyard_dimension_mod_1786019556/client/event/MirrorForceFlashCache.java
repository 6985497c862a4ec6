/*
 * Records, per entity id, the game time when a Mirror Force flash ends, for
 * MirrorForceRenderEvents to draw. flash stores an expiry, and activeEntries prunes expired
 * entries and returns the live shared map rather than a copy. Logout empties it.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks players recently blasted by Mirror Force so the client can render a brief card indicator.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class MirrorForceFlashCache {
    /**
     * This is the flash length in game time. A flash at 1000 stores 1060.
     */
    private static final long DURATION = 60L;
    /** playerId -> game time when the flash expires */
    private static final Map<Integer, Long> FLASHES = new ConcurrentHashMap<>();

    public static void flash(int playerId) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, the expiry counts from 0 and is stored as 60.
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        FLASHES.put(playerId, now + DURATION);
    }

    public static boolean isEmpty() {
        return FLASHES.isEmpty();
    }

    public static Map<Integer, Long> activeEntries(long gameTime) {
        // Expiry is inclusive, so an entry stored as 1060 is removed once game time reaches 1060.
        FLASHES.entrySet().removeIf(e -> e.getValue() <= gameTime);
        return FLASHES;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        FLASHES.clear();
    }
}
