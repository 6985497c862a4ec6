package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.OpponentMarkerSyncPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Server-authoritative registry of which Duelists currently hold a claim on a
 * player's duel. At most one claim per player.
 *
 * <p>Opponents and their servants are marked for clients via
 * {@link OpponentMarkerSyncPacket}.
 */
public final class OpponentManager {

    /** player UUID &rarr; opponent (DuelistEntity) UUID. */
    private static final Map<UUID, UUID> LOCKS = new ConcurrentHashMap<>();

    private OpponentManager() {}

    // ------------------- Queries -------------------

    /** True if a duel claim on {@code player} is held by any Duelist OTHER than {@code self}. */
    public static boolean claimedByOther(ServerLevel level, ServerPlayer player, DuelistEntity self) {
        // No claim, or a claim held by self, never blocks.
        UUID holder = LOCKS.get(player.m_20148_());
        if (holder == null) return false;
        if (holder.equals(self.m_20148_())) return false;
        // Double-check the holder is still a live duelist in this level
        Entity e = level.m_8791_(holder);
        if (e instanceof DuelistEntity d && d.m_6084_() && !d.m_213877_()) return true;
        // Holder entity is gone, but the player still claims - clear and allow
        LOCKS.remove(player.m_20148_());
        return false;
    }

    /** Nearest in-duel player WITHOUT a claim by any other duelist, or {@code null}. */
    public static ServerPlayer nearestClaimableDuelingPlayer(DuelistEntity duelist, double radius) {
        if (!(duelist.m_9236_() instanceof ServerLevel level)) return null;
        ServerPlayer best = null;
        // Distances are compared squared, and a player exactly at the radius is excluded.
        double bestDistSq = radius * radius;
        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer sp)) continue;
            if (!sp.m_6084_() || sp.m_5833_()) continue;
            if (!ModForgeEvents.isPlayerDuelActive(sp)) continue;
            // This check can also drop a stale claim as a side effect.
            if (claimedByOther(level, sp, duelist)) continue;
            double distSq = duelist.m_20280_(sp);
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = sp;
            }
        }
        return best;
    }

    // ------------------- Mutations -------------------

    public static void claim(ServerLevel level, ServerPlayer player, DuelistEntity duelist) {
        // Replacing the entry keeps one holder per player. The displaced duelist loses its markers
        // and its servants' once it holds no other claim, but gets no onDuelReleased call.
        UUID previous = LOCKS.put(player.m_20148_(), duelist.m_20148_());
        // Un-mark the previous duelist if it is still present
        if (previous != null && !previous.equals(duelist.m_20148_())) {
            Entity old = level.m_8791_(previous);
            if (old instanceof DuelistEntity oldDuelist && !isOpponent(oldDuelist)) {
                clearMarkers(level, oldDuelist);
            }
        }
        // Markers go to every player on the server, not only the claimed player.
        broadcast(level, duelist.m_19879_(), true);
        for (Mob servant : duelist.findServants()) {
            broadcast(level, servant.m_19879_(), true);
        }
    }

    public static void release(ServerLevel level, ServerPlayer player, DuelistEntity duelist) {
        UUID holder = LOCKS.get(player.m_20148_());
        // Only the current holder can release; a call from any other duelist is ignored.
        if (holder == null || !holder.equals(duelist.m_20148_())) return;
        LOCKS.remove(player.m_20148_());
        // A duelist still holding another player stays an opponent and keeps its markers.
        if (!isOpponent(duelist)) clearMarkers(level, duelist);
        duelist.onDuelReleased();
    }

    public static void releaseAllFor(ServerLevel level, DuelistEntity duelist) {
        UUID id = duelist.m_20148_();
        // This removes the duelist from every player it holds and, unlike release, skips
        // onDuelReleased.
        LOCKS.values().removeIf(v -> v.equals(id));
        clearMarkers(level, duelist);
    }

    private static void clearMarkers(ServerLevel level, DuelistEntity duelist) {
        broadcast(level, duelist.m_19879_(), false);
        for (Mob servant : duelist.findServants()) {
            broadcast(level, servant.m_19879_(), false);
        }
    }

    // ------------------- Helpers -------------------

    public static boolean isOpponent(DuelistEntity duelist) {
        // This scans every claim value.
        return LOCKS.containsValue(duelist.m_20148_());
    }

    /**
     * Marks a new servant for clients when its owner is an active opponent.
     */
    public static void onServantAdded(Mob servant, DuelistEntity owner) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) return;
        if (!isOpponent(owner)) return;
        broadcast(level, servant.m_19879_(), true);
    }

    /** Drops a servant's marker when the servant is released. */
    public static void onServantReleased(Mob servant) {
        if (!(servant.m_9236_() instanceof ServerLevel level)) return;
        broadcast(level, servant.m_19879_(), false);
    }

    /** True if {@code mob} is a servant of a currently-active opponent Duelist. */
    public static boolean servantOfActiveOpponent(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return false;
        if (!mob.getPersistentData().m_128471_("DuelistOwned")) return false;
        UUID owner = NbtUtil.getUUIDOrNull(mob.getPersistentData(), "DuelistOwnerUUID");
        if (owner == null) return false;
        // The owner must be found in the servant's own level.
        return level.m_8791_(owner) instanceof DuelistEntity d && isOpponent(d);
    }

    /**
     * Re-sends every currently-marked live opponent and its servants to one
     * player.
     */
    public static void resendAll(ServerLevel level, ServerPlayer viewer) {
        // Holders that are missing or dead are skipped, but their claims stay in place.
        for (UUID duelistId : LOCKS.values()) {
            Entity e = level.m_8791_(duelistId);
            if (e instanceof DuelistEntity d && d.m_6084_()) {
                ModMessages.sendToPlayer(new OpponentMarkerSyncPacket(d.m_19879_(), true), viewer);
                for (Mob servant : d.findServants()) {
                    ModMessages.sendToPlayer(new OpponentMarkerSyncPacket(servant.m_19879_(), true), viewer);
                }
            }
        }
    }

    /**
     * Sends a marker-sync packet to every player on the server.
     */
    private static void broadcast(ServerLevel level, int entityId, boolean add) {
        OpponentMarkerSyncPacket packet = new OpponentMarkerSyncPacket(entityId, add);
        // This reaches every player on the server, whatever level they are in.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            ModMessages.sendToPlayer(packet, player);
        }
    }
}
