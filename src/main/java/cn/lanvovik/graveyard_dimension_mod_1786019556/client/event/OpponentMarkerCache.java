package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cache of entity IDs that are assigned as opponents.
 * Entries are dropped when the entity leaves the level, and the cache is cleared on logout.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class OpponentMarkerCache {

    /**
     * Concurrent set, so add, remove and contains need no external locking.
     */
    private static final Set<Integer> OPPONENTS = ConcurrentHashMap.newKeySet();

    public static void add(int entityId) {
        OPPONENTS.add(entityId);
        // An ID added as an opponent is dropped from the ally cache, so this add never leaves it
        // in both.
        AllyMarkerCache.remove(entityId);
    }

    public static void remove(int entityId) {
        OPPONENTS.remove(entityId);
    }

    public static boolean contains(int entityId) {
        return OPPONENTS.contains(entityId);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() != null) {
            // Drops the ID once its entity leaves, so it is no longer marked afterwards.
            OPPONENTS.remove(event.getEntity().m_19879_());
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Nothing carries over to the next connection.
        OPPONENTS.clear();
    }
}
