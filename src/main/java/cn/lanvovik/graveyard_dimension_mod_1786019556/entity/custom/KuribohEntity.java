package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.NbtUtil;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class KuribohEntity extends TamableAnimal {
    public KuribohEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        this.m_20242_(true); // no gravity
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 2.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22280_, 0.4D);
    }

    @Override
    public MobType m_6336_() { return MobType.f_21641_; }

    @Override
    public void m_6043_() { this.m_21530_(); } // don't despawn

    @Override
    public boolean m_6785_(double dist) { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immune to this set of damage types
        if (source.m_276093_(DamageTypes.f_268612_) || source.m_276093_(DamageTypes.f_268576_)
                || source.m_276093_(DamageTypes.f_268722_) || source.m_276093_(DamageTypes.f_268613_)
                || source.m_276093_(DamageTypes.f_268585_) || source.m_276093_(DamageTypes.f_268469_)
                || source.m_276093_(DamageTypes.f_268669_) || source.m_276093_(DamageTypes.f_268444_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob otherParent) { return null; }

    @Override
    public boolean m_6898_(ItemStack stack) { return false; }

    // --- Swarm explosion ---
    // When more than 5 idle Kuribohs share a chunk column, 5 of them fly
    // to the same enemy and blow up on it. A cooldown prevents re-firing.
    private int swarmCooldown = 0;
    /** Target that this Kuriboh has been committed to sacrificing itself on, or null. */
    private UUID swarmTargetId = null;
    /**
     * Counts ticks since this Kuriboh committed to a swarm. Past 100 (20 * 5) the explosion is
     * forced, so a member that never reaches the target still fires after about five seconds.
     */
    private int swarmTicks = 0;

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        if (swarmCooldown > 0) swarmCooldown--;
        if (ramCooldown > 0) ramCooldown--;

        // Only one of the two modes can be active: swarm gathering skips Kuribohs with a ram
        // target, and tryRamAttack refuses while a swarm target is set.
        if (swarmTargetId != null) {
            tickSwarmFlight();
        } else if (ramTargetId != null) {
            tickRamCharge();
        }
    }

    /** Steer committed swarm flight toward target; force explosion on contact. */
    private void tickSwarmFlight() {
        if (this.m_21525_()) { abortSwarm(); return; }
        swarmTicks++;
        LivingEntity target = findLivingByUuid(swarmTargetId);
        if (target == null || !target.m_6084_()) { abortSwarm(); return; }
        // Override goal-AI movement so the swarm all converges on one point.
        this.m_21573_().m_5624_(target, 2.0D);
        this.m_21563_().m_24960_(target, 10f, 30f);
        // Explode when we're basically on top of the target (sacrifice)
        if (this.m_20280_(target) <= 4.0D || swarmTicks > 20 * 5) doSwarmExplosion(target);
    }

    private void abortSwarm() {
        swarmTargetId = null;
        swarmTicks = 0;
        this.m_21573_().m_26573_();
    }

    private void doSwarmExplosion(LivingEntity target) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123812_, target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(), 1, 0, 0, 0, 0);
            serverLevel.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F,
                    (1.0F + this.m_9236_().f_46441_.m_188501_() - this.m_9236_().f_46441_.m_188501_()) * 0.7F);
        }
        // Each member deals 4.0 on its own, so a full swarm of five can deal up to 20 in total.
        // The 100-tick cooldown then keeps this Kuriboh out of swarm gathering and makes it return
        // early from tryInitiateSwarm.
        target.m_6469_(this.m_269291_().m_269036_(null, this), 4.0F);
        abortSwarm();
        swarmCooldown = 20 * 5;
    }

    /**
     * Called every 20 ticks on each Kuriboh. If more than 5 idle Kuribohs are in
     * its chunk column, it picks a shared target and locks 5 of them onto it.
     * Returns true if a swarm is on cooldown, in progress or was just committed
     * to, which keeps the ram attack from running this tick.
     */
    public boolean tryInitiateSwarm() {
        // Returning true here also blocks tryRamAttack for this check, because tickCombatLogic
        // stops on true.
        if (swarmCooldown > 0) return true;
        if (swarmTargetId != null) return true;
        if (ramTargetId != null) return true; // currently charging

        // Gather idle peers in the same chunk column.
        var chunk = new ChunkPos(this.m_20183_());
        // The box spans the chunk column from the level's lowest to its highest height. The +1 on
        // the upper x and z makes it include the chunk's last block column.
        AABB box = new AABB(
            chunk.m_45604_(), this.m_9236_().m_141937_(), chunk.m_45605_(),
            chunk.m_45608_() + 1, this.m_9236_().m_151558_(), chunk.m_45609_() + 1);
        // The caller passes this same filter, so it counts among the peers. "More than 5" means at
        // least six idle Kuribohs. Only the first five in query order are locked on, which can
        // leave out the caller, and the caller still returns true and skips its ram this check.
        var peers = this.m_9236_().m_6443_(KuribohEntity.class,
                box, k -> k.m_6084_() && !k.m_213877_()
                        && k.swarmCooldown <= 0 && k.swarmTargetId == null && k.ramTargetId == null);
        if (peers.size() <= 5) return false;

        // Cap the swarm at exactly 5.
        List<KuribohEntity> group = peers.stream().limit(5).collect(Collectors.toList());
        if (group.size() < 5) return false;

        // Claim a shared target: an existing mob-target wins, else the
        // owner's lastHurtMob (set when the owner hits someone), else the
        // nearest valid living entity.
        LivingEntity target = findSwarmTarget(group);
        // A failed target search puts only the caller on a 20-tick cooldown. The other group
        // members stay idle and can be gathered again.
        if (target == null) {
            swarmCooldown = 20;
            return true;
        }
        // All five members store the same target UUID. Each one then steers and explodes
        // independently from its own tick.
        for (KuribohEntity k : group) {
            k.swarmTargetId = target.m_20148_();
            k.swarmTicks = 0;
            k.m_21573_().m_5624_(target, 2.0D);
        }
        return true;
    }

    @Nullable
    private LivingEntity findSwarmTarget(List<KuribohEntity> group) {
        // 1) Someone already targeting a swarm-legal target?
        for (KuribohEntity k : group) {
            LivingEntity t = k.m_5448_();
            if (isValidSwarmTarget(t)) return t;
        }
        // 2) Owner's lastHurtMob — what the player just punched.
        UUID ownerId = NbtUtil.getUUIDOrNull(this.getPersistentData(), "ResurrectedOwner");
        if (ownerId != null) {
            Player owner = this.m_9236_().m_46003_(ownerId);
            if (owner != null) {
                LivingEntity t = owner.m_21214_();
                if (isValidSwarmTarget(t)) return t;
            }
        }
        // 3) Nearest valid target within 16 blocks.
        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(16.0), this::isValidSwarmTarget)) {
            double distSq = this.m_20280_(e);
            if (distSq < bestDistSq) { bestDistSq = distSq; best = e; }
        }
        return best;
    }

    // =====================================================================
    // Solo ram attack — a fast dash at a single enemy.
    // Each cycle is: hover 8 ticks (wind-up) → dash at RAM_SPEED → on
    // contact deal a small hit and push the target; give up when the
    // charge burns out or gets stuck.
    // =====================================================================
    private int ramCooldown = 0;
    private UUID ramTargetId = null;
    private int ramTicks = 0;
    private Vec3 ramAnchor = Vec3.f_82478_;

    private static final int RAM_WINDUP_TICKS = 8;
    private static final int RAM_MAX_TICKS = 60;
    private static final double RAM_SPEED = 1.10D;
    private static final int RAM_HIT_COOLDOWN = 60;
    private static final int RAM_MISS_COOLDOWN = 40;

    public boolean tryRamAttack() {
        if (ramCooldown > 0) return false;
        if (ramTargetId != null || swarmTargetId != null) return false;
        // Uses the swarm priority with this Kuriboh as the whole group: its own mob target, then
        // the owner's last hurt mob, then the nearest legal entity within 16 blocks.
        LivingEntity target = findSwarmTarget(List.of(this)); // single-Kuriboh emulation
        if (target == null) {
            // ramCooldown drops by one each tick, so a 40-tick miss cooldown makes the next
            // 20-tick check fail and allows another try about two checks later.
            ramCooldown = RAM_MISS_COOLDOWN;
            return false;
        }
        ramTargetId = target.m_20148_();
        ramTicks = 0;
        // Stopping the path and the motion makes the wind-up start from a still hover.
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        return true;
    }

    private void tickRamCharge() {
        if (this.m_21525_()) { this.m_20256_(Vec3.f_82478_); endRam(RAM_MISS_COOLDOWN); return; }
        ramTicks++;
        LivingEntity target = findLivingByUuid(ramTargetId);
        // The target is re-checked every tick, so a target that becomes illegal mid-charge (for
        // example, a duel ends) or changes level ends the ram with the miss cooldown.
        if (target == null || !target.m_6084_() || target.m_9236_() != this.m_9236_() || !isValidSwarmTarget(target)) {
            endRam(RAM_MISS_COOLDOWN);
            return;
        }
        Vec3 to = new Vec3(
                target.m_20185_() - this.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5 - (this.m_20186_() + this.m_20206_() * 0.5),
                target.m_20189_() - this.m_20189_());
        double len = to.m_82553_();
        // Stops the ram instead of dividing by a near-zero length when the two centres coincide.
        if (len < 1e-4) { endRam(RAM_MISS_COOLDOWN); return; }
        Vec3 dir = to.m_82490_(1.0 / len);

        // Ticks 1 to 8 are the wind-up. Tick 9 stores the anchor and starts the dash in the same
        // tick, because the block below runs once ramTicks exceeds 8.
        if (ramTicks <= RAM_WINDUP_TICKS) {
            // Wind-up: freeze, look at target, charge particles.
            this.m_20256_(Vec3.f_82478_);
            this.m_21563_().m_24950_(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                    target.m_20189_(), 40f, 40f);
            if (this.m_9236_() instanceof ServerLevel s) {
                s.m_8767_(ParticleTypes.f_123811_,
                        this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(),
                        1, 0, 0, 0, 0);
            }
        } else if (ramTicks == RAM_WINDUP_TICKS + 1) {
            ramAnchor = this.m_20182_();
        }

        // Steer directly into target — keep velocity high along the lock vector.
        if (ramTicks > RAM_WINDUP_TICKS) {
            // The velocity is replaced, not added, every tick. The dash therefore keeps a constant
            // speed of 1.10 and re-aims at the target's centre each tick.
            this.m_20334_(dir.f_82479_ * RAM_SPEED, dir.f_82480_ * RAM_SPEED, dir.f_82481_ * RAM_SPEED);
            this.m_21563_().m_24950_(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                    target.m_20189_(), 40f, 40f);
            if (this.m_9236_() instanceof ServerLevel s && (ramTicks % 2) == 0) {
                s.m_8767_(ParticleTypes.f_123796_,
                        this.m_20185_() - dir.f_82479_, this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_() - dir.f_82481_,
                        1, 0.02, 0.02, 0.02, 0);
            }
            // Contact resolution — proximity-based so a miss can't pass through.
            if (this.m_20191_().m_82400_(0.25).m_82381_(target.m_20191_())) {
                doRamHit(target, dir);
                return;
            }
            // The 60-tick limit counts the 8 wind-up ticks, so the dash itself lasts at most about
            // 52 ticks.
            if (ramTicks > RAM_MAX_TICKS) { endRam(RAM_MISS_COOLDOWN); return; }
            // Stuck-detect: if we haven't moved much in a second, give up
            if (ramTicks == RAM_WINDUP_TICKS + 20 && this.m_20238_(ramAnchor) < 4.0) {
                endRam(RAM_MISS_COOLDOWN);
                return;
            }
        }
    }

    private void doRamHit(LivingEntity target, Vec3 dir) {
        // Single solid hit.
        boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), 1.0F);
        if (this.m_9236_() instanceof ServerLevel s) {
            double tx = target.m_20185_(), ty = target.m_20186_() + target.m_20206_() * 0.5, tz = target.m_20189_();
            s.m_8767_(ParticleTypes.f_123797_, tx, ty, tz, 8, 0.2, 0.3, 0.2, 0.3);
            if (hit) {
                s.m_6263_(null, tx, ty, tz, SoundEvents.f_12317_,
                        SoundSource.HOSTILE, 0.7F, 1.3F);
                // Knock-back via target's vector.
                target.m_5997_(dir.f_82479_ * 0.55, 0.25, dir.f_82481_ * 0.55);
            }
        }
        // Recoil — Kuriboh bounces back from the hit.
        this.m_20334_(-dir.f_82479_ * 0.35, 0.15, -dir.f_82481_ * 0.35);
        endRam(RAM_HIT_COOLDOWN);
    }

    /**
     * Leaves velocity untouched, so a missed dash keeps its momentum after the ram ends.
     */
    private void endRam(int cooldown) {
        ramTargetId = null;
        ramTicks = 0;
        ramCooldown = cooldown;
    }

    /**
     * Whether {@code target} is a legal swarm/ram target for this Kuriboh:
     *
     *   - Duelist-owned Kuriboh: players only while their duel is active,
     *     allied monsters only when their owner is in duel mode, otherwise
     *     monsters that are neither duelist servants nor graveyard denizens.
     *   - Other Kuriboh: never players or allied monsters, nothing inside the
     *     Graveyard; monsters, duelist-owned entities or opponent duelists
     *     without living servants, excluding the owner and its allies.
     */
    private boolean isValidSwarmTarget(@Nullable LivingEntity t) {
        if (t == null || !t.m_6084_()) return false;
        // A duelist-owned Kuriboh returns from this branch before the Graveyard and owner checks
        // below, so it may target things inside the Graveyard, and even its own owner while that
        // owner's duel is active.
        if (this.getPersistentData().m_128471_("DuelistOwned")) {
            if (t instanceof Player p) return ModForgeEvents.isPlayerDuelActive(p);
            if (ModForgeEvents.isAlliedMonster(t)) return t instanceof Mob ally && ModForgeEvents.ownerInDuelMode(ally);
            return (t instanceof Monster) && !ModForgeEvents.isDuelistServant(t) && !t.getPersistentData().m_128471_("GraveyardDenizen");
        }
        // Never target players, allied monsters, or anything inside the Graveyard.
        if (t instanceof Player) return false;
        if (ModForgeEvents.isAlliedMonster(t)) return false;
        // This tests the target's level, not the Kuriboh's own.
        if (ModDimensions.isGraveyard(t.m_9236_().m_46472_())) return false;
        boolean legal = t instanceof Monster
                || t.getPersistentData().m_128471_("DuelistOwned")
                || (t instanceof DuelistEntity d && OpponentManager.isOpponent(d) && !d.hasLivingServants());
        if (!legal) return false;
        // Don't sacrifice ourselves on our own owner.
        UUID ownerId = NbtUtil.getUUIDOrNull(this.getPersistentData(), "ResurrectedOwner");
        if (ownerId != null) {
            Player owner = this.m_9236_().m_46003_(ownerId);
            if (owner != null && (t == owner || t.m_7307_(owner))) return false;
        }
        return true;
    }

    @Nullable
    private LivingEntity findLivingByUuid(@Nullable UUID id) {
        // The lookup works only on the server and only in this Kuriboh's own level. A target in
        // another level reads as null, which aborts the swarm or ram.
        if (id == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        net.minecraft.world.entity.Entity e = sl.m_8791_(id);
        return e instanceof LivingEntity le ? le : null;
    }

    // Every 20 ticks, a Kuriboh either joins a swarm or rams alone;
    // never both in the same tick.
    public static void tickCombatLogic(KuribohEntity k) {
        if ((k.f_19797_ % 20) != 0) return;
        // Kuribohs for which m_21525_ holds neither swarm nor ram. Both flight ticks also abort
        // for them.
        if (k.m_21525_()) return;
        if (k.tryInitiateSwarm()) return;
        k.tryRamAttack();
    }
}
