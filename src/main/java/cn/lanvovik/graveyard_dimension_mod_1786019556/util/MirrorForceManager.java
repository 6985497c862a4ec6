package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.MirrorForceBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForceFlashPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForcePromptPacket;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Server-side brain of Mirror Force. A hurt event against a player (directly
 * or through one of their allied monsters) may open a confirmation prompt on
 * that player's client — only when they own a face-down Mirror Force nearby;
 * if they accept, the trap is revealed, every non-player, non-allied, untamed
 * living entity within 16 blocks of the victim is destroyed, and the damage
 * that triggered it is negated. The damage source/amount is snapshotted so it
 * can be re-applied if the player declines, runs out of time, or the trap can
 * no longer fire.
 */
public final class MirrorForceManager {

    /**
     * Compared as a squared distance from the victim. The ±2 chunk scan reaches at least 32 blocks
     * horizontally from the victim, so no card inside this radius lies outside the scanned chunks.
     */
    private static final double TRIGGER_RANGE = 32.0;
    private static final double KILL_RANGE = 16.0;
    /**
     * 200 ticks is 10 seconds at the normal 20 ticks per second.
     */
    private static final long PENDING_TIMEOUT = 200L;  // ticks a prompt stays open
    /**
     * 40 ticks, 2 seconds, during which the revealed card stays in the world.
     */
    private static final long RESOLVE_TICKS = 40L;     // ticks until the revealed card is removed

    /**
     * Keyed by the owner, so each player has at most one open prompt. The concurrent map lets tick
     * remove entries while iterating it.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so tick can remove entries from the list it is iterating.
     */
    private static final CopyOnWriteArrayList<Resolved> RESOLVING = new CopyOnWriteArrayList<>();
    /** Entity ids whose incoming hit this trap is currently re-applying — prevents self-retrigger. */
    private static final Set<Integer> REAPPLYING = ConcurrentHashMap.newKeySet();

    /**
     * Holds entity ids and a damage type id instead of live objects; all are looked up again when
     * the damage is re-applied.
     */
    private static final class Pending {
        final int victimId;
        final BlockPos cardPos;
        final float amount;
        final String damageType;
        final @Nullable Integer sourceId;
        final @Nullable Integer directId;
        final long expireGameTime;

        Pending(int victimId, BlockPos cardPos, float amount, String damageType,
                @Nullable Integer sourceId, @Nullable Integer directId, long expireGameTime) {
            this.victimId = victimId;
            this.cardPos = cardPos;
            this.amount = amount;
            this.damageType = damageType;
            this.sourceId = sourceId;
            this.directId = directId;
            this.expireGameTime = expireGameTime;
        }
    }

    private static final class Resolved {
        final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension;
        final BlockPos cardPos;
        final long removeGameTime;

        Resolved(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                 BlockPos cardPos, long removeGameTime) {
            this.dimension = dimension;
            this.cardPos = cardPos;
            this.removeGameTime = removeGameTime;
        }
    }

    private MirrorForceManager() {}

    /**
     * Called at {@code LivingHurtEvent}. If this hit is against a player (their
     * own hit, or one against an allied monster of theirs) and a face-down
     * Mirror Force of theirs is within range with no prompt already pending,
     * cancels the hit and opens a prompt; the damage is re-applied only if the
     * player declines, runs out the timer, or the trap can no longer fire.
     *
     * @return true if the hit was intercepted (the caller must stop processing this event)
     */
    public static boolean tryTrigger(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return false;
        if (REAPPLYING.contains(victim.m_19879_())) return false; // our own re-applied hit
        Entity attacker = event.getSource().m_7639_();
        // Hits with no living attacker, such as a fall, and hits an entity deals itself never open
        // a prompt.
        if (!(attacker instanceof LivingEntity) || attacker == victim) return false;

        ServerPlayer owner;
        if (victim instanceof ServerPlayer sp) {
            owner = sp;
        } else if (ModForgeEvents.isAlliedMonster(victim)) {
            UUID ownerId = NbtUtil.getUUIDOrNull(victim.getPersistentData(), "ResurrectedOwner");
            if (ownerId == null) return false;
            // getPlayerByUUID searches only the victim's level, so the owner of an allied monster
            // must be in that same level.
            Entity e = victim.m_9236_().m_46003_(ownerId);
            if (!(e instanceof ServerPlayer op)) return false;
            owner = op;
        } else {
            return false;
        }

        // While a prompt is open, further hits on this player or their monsters go through
        // normally.
        if (PENDING.containsKey(owner.m_20148_())) return false; // one prompt at a time

        // The scan is centred on the victim, not the owner; the checks above put both in the same
        // level, so the owner's level is the victim's.
        ScanResult scan = findFaceDownCardNear(owner, victim.m_20183_());
        if (scan.ready == null) {
            // A trap of the owner's own is in range but not armed yet: tell
            // them how many seconds until it can fire.
            if (scan.waitingPos != null) {
                owner.m_5661_(Component.m_237110_(
                        "message.graveyard_dimension_mod_1786019556.trap_still_set",
                        (scan.waitingTicksLeft + 19) / 20), true);
            }
            return false;
        }
        BlockPos cardPos = scan.ready;

        event.setCanceled(true); // suspend damage until the player answers

        Entity direct = event.getSource().m_7640_();
        // A damage type without a registry key is stored as minecraft:magic.
        PENDING.put(owner.m_20148_(), new Pending(
                victim.m_19879_(), cardPos, event.getAmount(),
                event.getSource().m_269150_().m_203543_()
                        .map(k -> k.m_135782_().toString())
                        .orElse("minecraft:magic"),
                attacker.m_19879_(), direct != null ? direct.m_19879_() : null,
                owner.m_284548_().m_46467_() + PENDING_TIMEOUT));

        ModMessages.sendToPlayer(new MirrorForcePromptPacket(), owner);
        return true;
    }

    private static final class ScanResult {
        @Nullable BlockPos ready;        // a face-down card that may fire right now
        @Nullable BlockPos waitingPos;   // the closest face-down card this player owns but hasn't armed yet
        int waitingTicksLeft;
    }

    /**
     * Finds the owner's closest face-down Mirror Force near {@code around},
     * reporting (a) the closest already armed one, and (b) the closest one of
     * the owner's still arming, so the caller can say so instead of silently
     * ignoring the hit. Only loaded chunks are scanned.
     */
    private static ScanResult findFaceDownCardNear(ServerPlayer owner, BlockPos around) {
        ServerLevel level = owner.m_284548_();
        int cx = around.m_123341_() >> 4, cz = around.m_123343_() >> 4;
        ScanResult result = new ScanResult();
        // Starting both bests at the squared range means only cards strictly closer than 32 blocks
        // are taken, without a square root per card.
        double bestReady = TRIGGER_RANGE * TRIGGER_RANGE;   // squared distances
        double bestWaiting = TRIGGER_RANGE * TRIGGER_RANGE;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx + dx, cz + dz);
                if (chunk == null) continue;
                for (BlockPos bePos : chunk.m_5928_()) {
                    if (!(level.m_7702_(bePos) instanceof MirrorForceBlockEntity mbe)) continue;
                    if (!owner.m_20148_().equals(mbe.getOwner())) continue;
                    BlockState state = level.m_8055_(bePos);
                    // The block entity alone is not enough: the block state must still be a Mirror
                    // Force and still face down.
                    if (!state.m_60713_(ModBlocks.MIRROR_FORCE.get())) continue;
                    if (state.m_61143_(MirrorForceBlock.REVEALED)) continue;
                    double distSq = bePos.m_123331_(around);
                    if (mbe.isReadyToActivate()) {
                        if (distSq < bestReady) {
                            bestReady = distSq;
                            result.ready = bePos.m_7949_();
                        }
                    } else if (distSq < bestWaiting) {
                        bestWaiting = distSq;
                        result.waitingPos = bePos.m_7949_();
                        result.waitingTicksLeft = mbe.getSetTicksLeft();
                    }
                }
            }
        }
        return result;
    }

    /** Resolves a registry holder for {@code key} in {@code level}, falling back to magic. */
    private static net.minecraft.core.Holder<net.minecraft.world.damagesource.DamageType> damageHolder(
            ServerLevel level, net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> key) {
        net.minecraft.core.Registry<net.minecraft.world.damagesource.DamageType> registry =
                level.m_9598_().m_175515_(Registries.f_268580_);
        // A type missing from this level's registry falls back to magic rather than throwing.
        return registry.m_203636_(key).<net.minecraft.core.Holder<net.minecraft.world.damagesource.DamageType>>map(h -> h)
                .orElseGet(() -> registry.m_246971_(DamageTypes.f_268515_));
    }

    /** Answer from the owner's client to the prompt. */
    public static void onResponse(ServerPlayer owner, boolean accept) {
        Pending pending = PENDING.remove(owner.m_20148_());
        if (pending == null) return; // expired meanwhile; damage already reapplied, prompt closed by timeout
        ServerLevel level = owner.m_284548_();
        BlockState state = level.m_8055_(pending.cardPos);
        // The card may have been broken or revealed while the prompt was open; accepting then
        // re-applies the damage as a decline would.
        boolean cardValid = state.m_60713_(ModBlocks.MIRROR_FORCE.get())
                && !state.m_61143_(MirrorForceBlock.REVEALED);
        if (accept && cardValid) {
            activate(level, owner, pending.cardPos, pending.victimId);
        } else {
            reapplyDamage(level, pending);
        }
    }

    private static void activate(ServerLevel level, ServerPlayer owner, BlockPos cardPos, int victimId) {
        BlockState current = level.m_8055_(cardPos);
        // UPDATE_ALL notifies neighbours and sends the revealed state to clients.
        level.m_7731_(cardPos, current.m_61124_(MirrorForceBlock.REVEALED, true), 3);

        Entity victim = level.m_6815_(victimId);
        // If the victim died or is gone, the kill area is centred on the card instead.
        BlockPos center = (victim instanceof LivingEntity le && le.m_6084_())
                ? le.m_20183_() : cardPos;
        // A box, not a sphere: it reaches 16 blocks along each axis from the centre block, so its
        // corners lie farther than 16.
        AABB area = new AABB(center).m_82400_(KILL_RANGE);
        net.minecraft.world.damagesource.DamageSource mirrorForce = new net.minecraft.world.damagesource.DamageSource(
                damageHolder(level, DamageTypes.f_268515_), owner);
        // Spared: players, allied monsters, tamed animals, and Pegasus and Duelist entities.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e ->
                !(e instanceof Player)
                        && e.m_6084_()
                        && !ModForgeEvents.isAlliedMonster(e)
                        && !(e instanceof TamableAnimal ta && ta.m_21824_())
                        && !(e instanceof cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity)
                        && !(e instanceof cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity))) {
            // Maximum damage, but hurt can still be refused, for example by an invulnerable
            // entity, and such a target survives.
            target.m_6469_(mirrorForce, Float.MAX_VALUE);
        }
        // Brief blindness for the caster.
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0, false, true));

        MirrorForceFlashPacket flash = new MirrorForceFlashPacket(owner.m_19879_());
        // Every player on the server gets the flash, in any dimension.
        for (ServerPlayer viewer : level.m_7654_().m_6846_().m_11314_()) {
            ModMessages.sendToPlayer(flash, viewer);
        }
        level.m_5594_(null, cardPos, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.4F, 1.8F);
        level.m_5594_(null, cardPos, SoundEvents.f_11862_, SoundSource.HOSTILE, 1.0F, 1.2F);

        // The card stays revealed until tick removes it once RESOLVE_TICKS have passed.
        RESOLVING.add(new Resolved(level.m_46472_(), cardPos, level.m_46467_() + RESOLVE_TICKS));
    }

    private static void reapplyDamage(ServerLevel level, Pending pending) {
        Entity e = level.m_6815_(pending.victimId);
        // A victim that died or unloaded meanwhile takes no damage.
        if (!(e instanceof LivingEntity victim) || !victim.m_6084_()) return;
        // Attacker entities that are gone become null, and the hit then lands with no attacker.
        Entity source = pending.sourceId != null ? level.m_6815_(pending.sourceId) : null;
        Entity direct = pending.directId != null ? level.m_6815_(pending.directId) : null;
        // tryParse gives null for a malformed id, which falls back to magic.
        ResourceLocation rl = ResourceLocation.m_135820_(pending.damageType);
        net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> typeKey =
                (rl != null)
                        ? net.minecraft.resources.ResourceKey.m_135785_(Registries.f_268580_, rl)
                        : DamageTypes.f_268515_;
        // This hit raises LivingHurtEvent again; the marker makes tryTrigger let it through. The
        // finally clears it even if hurt throws, so later hits can still trigger.
        REAPPLYING.add(victim.m_19879_());
        try {
            victim.m_6469_(new net.minecraft.world.damagesource.DamageSource(
                    damageHolder(level, typeKey), source, direct), pending.amount);
        } finally {
            REAPPLYING.remove(victim.m_19879_());
        }
    }

    /** World tick: times out unanswered prompts and removes the played card. */
    public static void tick(ServerLevel level) {
        long now = level.m_46467_();
        for (var entry : PENDING.entrySet()) {
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            // An owner who left the server has the prompt dropped without the damage being
            // re-applied.
            if (owner == null) {
                // The two-argument remove drops the entry only if it still maps to this Pending,
                // so a newer prompt for the same player is kept.
                PENDING.remove(entry.getKey(), entry.getValue());
                continue;
            }
            // Each level's tick handles only the prompts of owners currently in that level.
            if (owner.m_284548_() != level) continue;
            Pending pending = entry.getValue();
            if (now < pending.expireGameTime) continue;
            PENDING.remove(entry.getKey(), pending);
            reapplyDamage(level, pending);
            // Closes the prompt on the client once it has timed out.
            ModMessages.sendToPlayer(MirrorForcePromptPacket.close(), owner);
        }

        for (Resolved resolved : RESOLVING) {
            // Entries for other dimensions wait for their own level's tick.
            if (!resolved.dimension.equals(level.m_46472_()) || now < resolved.removeGameTime) continue;
            RESOLVING.remove(resolved);
            BlockState state = level.m_8055_(resolved.cardPos);
            // If the block was already broken, the entry is dropped and nothing goes to the
            // graveyard.
            if (!state.m_60713_(ModBlocks.MIRROR_FORCE.get())) continue;
            BlockEntity be = level.m_7702_(resolved.cardPos);
            // The played card goes to its owner's graveyard.
            if (be instanceof MirrorForceBlockEntity mbe) {
                mbe.sendCardToGraveyard(level);
            }
            // removeBlock leaves no drops; the card has already been sent to the graveyard above.
            level.m_7471_(resolved.cardPos, false);
        }
    }
}
