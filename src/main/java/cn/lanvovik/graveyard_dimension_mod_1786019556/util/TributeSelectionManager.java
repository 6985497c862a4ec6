package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncTributeCandidatesPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pending tribute selections. {@link #open} stores the candidates for a player
 * and sends them to the client with {@link SyncTributeCandidatesPacket}; the
 * client answers through {@link #confirm} with the chosen material UUIDs or
 * through {@link #cancel}.
 *
 * <p>On confirm the chosen UUIDs are checked against the stored candidates and
 * resolved through the server level before anything is tributed.
 */
public final class TributeSelectionManager {

    /** One open selection per player. */
    public record Pending(
            long round, InteractionHand hand, String monsterId, int stars,
            int need, Set<UUID> candidates, long expireAt) {

        /**
         * Inclusive deadline: a round is still valid on the tick equal to expireAt and expires one
         * tick later.
         */
        boolean expired(long gameTime) {
            return gameTime > expireAt;
        }
    }

    /**
     * 120 seconds at 20 ticks per second, so open adds 2400 ticks to the current game time.
     */
    private static final long PENDING_TTL_TICKS = 120L * 20L;

    /**
     * Keyed by player UUID, so each player has at most one selection and a new open replaces the
     * earlier one.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    /**
     * Every open takes a new round number, so replies that carry an older round no longer match
     * anything.
     */
    private static final AtomicLong ROUND = new AtomicLong();

    private TributeSelectionManager() {}

    /** Opens a selection for the player and pushes the candidate list. */
    public static void open(ServerPlayer player, InteractionHand hand,
                            EntityType<?> monsterType, int stars, int need,
                            List<Mob> materials) {
        // Insertion order is kept, so the server set follows the order of the candidates sent to
        // the client.
        Set<UUID> ids = new LinkedHashSet<>();
        List<SyncTributeCandidatesPacket.Candidate> list = new ArrayList<>(materials.size());
        for (Mob m : materials) {
            ids.add(m.m_20148_());
            list.add(new SyncTributeCandidatesPacket.Candidate(
                    m.m_20148_().toString(),
                    String.valueOf(BuiltInRegistries.f_256780_.m_7981_(m.m_6095_())),
                    m.m_5446_().getString(),
                    MonsterStars.starsOf(m)));
        }
        String monsterId = String.valueOf(BuiltInRegistries.f_256780_.m_7981_(monsterType));
        Pending pending = new Pending(ROUND.incrementAndGet(), hand, monsterId, stars,
                need, ids, player.m_284548_().m_46467_() + PENDING_TTL_TICKS);
        // Overwrites any earlier selection, and that earlier round can no longer be cancelled or
        // confirmed.
        PENDING.put(player.m_20148_(), pending);
        ModMessages.sendToPlayer(new SyncTributeCandidatesPacket(
                pending.round(), monsterId, stars, need, list), player);
    }

    /**
     * Drops the selection whatever its round is; returns true only when one existed.
     */
    public static boolean clear(UUID playerId) {
        return PENDING.remove(playerId) != null;
    }

    /** Cancels the open selection of the given round if it exists and is current. */
    public static boolean cancel(ServerPlayer player, long round) {
        Pending p = PENDING.get(player.m_20148_());
        // A stale round leaves the newer selection open.
        if (p != null && p.round() == round) {
            PENDING.remove(player.m_20148_());
            return true;
        }
        return false;
    }

    /**
     * Summons the monster in the open round using the confirmed materials.
     * The selection and the card in hand are validated before any tribute is taken.
     */
    public static void confirm(ServerPlayer player, long round, List<UUID> chosen) {
        UUID key = player.m_20148_();
        Pending p = PENDING.get(key);
        // Unknown or stale rounds are ignored without a message and leave the current selection in
        // place.
        if (p == null || p.round() != round) {
            return;
        }
        // consumed up front: exactly one decision per round, whatever happens next
        PENDING.remove(key);
        ServerLevel level = player.m_284548_();
        // An expired round is dropped silently, and the player has to open a new selection.
        if (p.expired(level.m_46467_())) {
            return;
        }

        // --- pre-check: exact count, no duplicates ---
        if (chosen.size() != p.need() || new HashSet<>(chosen).size() != chosen.size()) {
            reject(player, "tribute_invalid");
            return;
        }
        // every chosen UUID must be one of the candidates that were sent
        for (UUID id : chosen) {
            if (!p.candidates().contains(id)) {
                reject(player, "tribute_invalid");
                return;
            }
        }
        // the monster card must still be in hand under the same identity
        ItemStack stack = player.m_21120_(p.hand());
        Item card = stack.m_41720_();
        if (!(card instanceof GenericMonsterCardItem) || !p.monsterId().equals(cardIdOf(stack))) {
            reject(player, "tribute_hand_changed");
            return;
        }
        // A refusal here spends nothing, but the selection is already consumed.
        if (!SummonManager.allowNormalSummon(player)) {
            return;
        }

        // --- physical materials: one online inspection pass, all or nothing ---
        List<Mob> tributes = new ArrayList<>(chosen.size());
        // Every UUID is resolved and checked before any mob is tributed, so one missing or invalid
        // material spends nothing.
        for (UUID id : chosen) {
            if (!(level.m_8791_(id) instanceof Mob mob)
                    || !TributeManager.isValidPlayerMaterial(mob, player)) {
                reject(player, "tribute_invalid");
                return;
            }
            tributes.add(mob);
        }
        // The summon is prepared before any tribute is taken.
        java.util.Optional<EntityType<?>> typeOpt = EntityType.m_20632_(p.monsterId());
        Mob summon = typeOpt.<Mob>map(t -> GenericMonsterCardItem.prepareAlly(t, level, player)).orElse(null);
        // An unknown monster id or a failed preparation ends the round with the materials
        // untouched.
        if (summon == null) {
            player.m_5661_(Component.m_237115_(
                    "message.graveyard_dimension_mod_1786019556.generic_summon_failed"), true);
            return;
        }
        // From here on the materials are spent, and later refusals do not restore them.
        for (Mob m : tributes) {
            TributeManager.tribute(m, level);
        }
        if (!ModForgeEvents.allowSummonAlliedMonster(level, player)) {
            return; // the tributes stay spent; the ally is not spawned and the card is kept
        }
        level.m_7967_(summon);
        SummonManager.tributeSummon(summon, player, p.need());
        // Skipped when f_35937_ is set on the player, so the card stays in hand.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        CardPlayEffects.onCardPlayed(level, player, card);
    }

    /** Informs the player why the selection was refused. */
    private static void reject(ServerPlayer player, String messageKey) {
        player.m_5661_(Component.m_237115_(
                "message.graveyard_dimension_mod_1786019556." + messageKey), true);
    }

    private static String cardIdOf(ItemStack stack) {
        EntityType<?> type = GenericMonsterCardItem.monsterOf(stack);
        return type == null ? "" : String.valueOf(BuiltInRegistries.f_256780_.m_7981_(type));
    }
}
