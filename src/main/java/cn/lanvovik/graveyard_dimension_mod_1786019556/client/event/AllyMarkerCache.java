package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cache of summoned allies that show an Ally Marker: entityId -> owner UUID.
 * {@link AllyMarkerRenderEvents} draws the marker below those owned by the local player.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class AllyMarkerCache {

    /**
     * Keyed by client entity id. Entries are dropped when the entity leaves the level and all are
     * cleared on logout, so ids never carry over between sessions.
     */
    private static final Map<Integer, UUID> ALLIES = new ConcurrentHashMap<>();

    public static void put(int entityId, UUID ownerId) {
        // Calling again for the same id replaces the owner, so the latest owner wins.
        ALLIES.put(entityId, ownerId);
        // An entity can't be both a friendly ally and a hunt target at once — clear any
        // stale red-marker state so the latest designation wins.
        OpponentMarkerCache.remove(entityId);
    }

    public static void remove(int entityId) {
        ALLIES.remove(entityId);
    }

    public static @Nullable UUID getOwner(int entityId) {
        return ALLIES.get(entityId);
    }

    /** Drop an entity the moment it leaves the client world (death/despawn) so the
     *  ring never lingers. */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // The entity id is read on every leave, so an entry goes away on death, despawn or unload
        // alike.
        if (event.getEntity() != null) ALLIES.remove(event.getEntity().m_19879_());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids from one session mean nothing in the next, so nothing may survive logout.
        ALLIES.clear();
    }
}
