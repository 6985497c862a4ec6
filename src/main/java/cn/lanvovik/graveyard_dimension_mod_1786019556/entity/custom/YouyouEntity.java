/*
 * Defines a flying mob that picks targets through isValidTarget and attacks them with homing sonic
 * waves. SonicAttackGoal holds position above the current target and calls fireSonicWave. That
 * method resets the server-only cooldown, sets the synced ATTACK_TICKS to 40 and spawns a
 * YouyouSonicWaveEntity. ATTACK_TICKS counts down on both client and server. resolvePoseAnim reads
 * it, together with the target and horizontal speed, to choose an animation name. The pose fields
 * let a renderer cross-fade between two animations through switchPoseAnim, poseTimeMs and
 * poseBlend. Without a target, GroundWanderGoal sends the mob to random points just above the
 * ground.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Flying mob that wanders just above the ground and attacks hostile mobs
 * with a homing sonic wave.
 */
public class YouyouEntity extends PathfinderMob {
    /**
     * Synced so clients can play the attack animation. Each wave sets it to 40, and it drops by
     * one per update on each side.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData
            .m_135353_(YouyouEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Updates between waves. It is counted down only on the server.
     */
    private static final int SONIC_COOLDOWN = 30;
    public static final float SONIC_DAMAGE = 2.0F;
    /**
     * The attack goal starts under 20 blocks and keeps running under 24. A target between 14 and
     * 24 blocks away is therefore chased but not fired at.
     */
    private static final double SONIC_RANGE = 14.0;

    /**
     * Server-side only. It is neither synced nor written to the save tag.
     */
    private int sonicCooldown = 0;

    /**
     * Renderer-side animation state. These fields are changed only through switchPoseAnim, which
     * moves the current animation and its switch tick into the "prev" fields.
     */
    @Nullable
    private String poseAnim;
    @Nullable
    private String posePrevAnim;
    private long poseSwitchTick;
    private long posePrevSwitchTick;

    public YouyouEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        this.m_20242_(true);
        this.m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22279_, 0.16)
                .m_22268_(Attributes.f_22280_, 0.42)
                .m_22268_(Attributes.f_22277_, 18.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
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
        // Lower numbers take precedence, so an active SonicAttackGoal (1) outranks wandering (2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SonicAttackGoal());
        this.f_21345_.m_25352_(2, new GroundWanderGoal());
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

        // Retaliation against an attacker comes first. After that, the nearest LivingEntity that
        // passes isValidTarget is chosen.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, true,
                this::isValidTarget));
    }

    // Marks the mob persistent instead of running the despawn check
    @Override
    public void m_6043_() {
        this.m_21530_();
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Eight damage types are ignored outright, and returning false means no damage is applied.
        // Every other source goes through normal handling.
        if (source.m_276093_(DamageTypes.f_268612_)
                || source.m_276093_(DamageTypes.f_268576_)
                || source.m_276093_(DamageTypes.f_268722_)
                || source.m_276093_(DamageTypes.f_268613_)
                || source.m_276093_(DamageTypes.f_268585_)
                || source.m_276093_(DamageTypes.f_268469_)
                || source.m_276093_(DamageTypes.f_268669_)
                || source.m_276093_(DamageTypes.f_268444_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        // Spawn eggs always succeed, whatever the usual placement rules say.
        if (reason == MobSpawnType.SPAWN_EGG)
            return true;
        return super.m_5545_(level, reason);
    }

    private boolean isValidTarget(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_() || target == this) {
            return false;
        }
        if (target instanceof Player) {
            return false;
        }
        // Allies are rejected before the acceptance rules below run, so an allied Monster is never
        // targeted.
        if (ModForgeEvents.isAlliedMonster(target)) {
            return false;
        }
        // Anything inside the graveyard dimension is rejected, so this mob never picks targets
        // there.
        if (ModDimensions.isGraveyard(target.m_9236_().m_46472_())) {
            return false;
        }

        // Accepts any Monster, anything flagged "DuelistOwned" in its persistent data, or a
        // DuelistEntity that OpponentManager marks as an opponent and that has no living servants
        // left.
        return target instanceof Monster
                || target.getPersistentData().m_128471_("DuelistOwned")
                || (target instanceof DuelistEntity duelist
                        && OpponentManager.isOpponent(duelist)
                        && !duelist.hasLivingServants());
    }

    public boolean isCombatMode() {
        // True only while a living target exists. This blocks wandering and forces the "fly" pose.
        LivingEntity t = this.m_5448_();
        return t != null && t.m_6084_();
    }

    private void fireSonicWave(LivingEntity target) {
        // Forty updates of attack pose per wave. The sound plays only in a ServerLevel, at volume
        // 0.5 and pitch 1.8.
        this.f_19804_.m_135381_(ATTACK_TICKS, 40);
        this.sonicCooldown = SONIC_COOLDOWN;
        YouyouSonicWaveEntity.spawn(this, target);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 0.5F, 1.8F);
        }
    }

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            // The client runs its own copy down, so the animation ends on time between syncs. The
            // return skips the server-only cooldown.
            int atk = this.f_19804_.m_135370_(ATTACK_TICKS);
            if (atk > 0) {
                this.f_19804_.m_135381_(ATTACK_TICKS, atk - 1);
            }
            return;
        }
        if (sonicCooldown > 0) {
            sonicCooldown--;
        }
        // Count down on the server too, so the next attack changes the synced value again
        int atk = this.f_19804_.m_135370_(ATTACK_TICKS);
        if (atk > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, atk - 1);
        }
    }

    public String resolvePoseAnim() {
        // Precedence is attack, then combat "fly", then "walk" when horizontal speed exceeds
        // 0.012, otherwise "fly". For example, a velocity of (0.01, y, 0.01) gives hypot ≈ 0.0141,
        // which yields "walk".
        if (getAttackTicks() > 0)
            return "attack";
        if (isCombatMode())
            return "fly";
        Vec3 vel = this.m_20184_();
        return (Math.hypot(vel.f_82479_, vel.f_82481_) > 0.012) ? "walk" : "fly";
    }

    @Nullable
    public String getPoseAnim() {
        return poseAnim;
    }

    @Nullable
    public String getPosePrevAnim() {
        return posePrevAnim;
    }

    public void switchPoseAnim(String anim, int tickCount) {
        // Passing the current name again does nothing, so calling this on every frame keeps the
        // original switch tick.
        if (anim.equals(poseAnim))
            return;
        posePrevAnim = poseAnim;
        posePrevSwitchTick = poseSwitchTick;
        poseAnim = anim;
        poseSwitchTick = tickCount;
    }

    public float poseTimeMs(float ageInTicks) {
        // Ticks are converted at 50 ms each. With ageInTicks 130.5 and a switch at 120, the result
        // is 525 ms.
        return (ageInTicks - poseSwitchTick) * 50f;
    }

    public float posePrevTimeMs(float ageInTicks) {
        return (ageInTicks - posePrevSwitchTick) * 50f;
    }

    public float poseBlend(float ageInTicks, float blendTicks) {
        // Returns 1 when there is nothing to blend from or the blend length is not positive.
        // Otherwise the value is clamped to 0..1: with blendTicks 5 and 2 ticks since the switch,
        // the result is 0.4.
        float since = ageInTicks - poseSwitchTick;
        if (posePrevAnim == null || blendTicks <= 0f)
            return 1f;
        return Math.max(0f, Math.min(1f, since / blendTicks));
    }

    // ---------------------------------------------------------------- Sonic attack

    /**
     * Hover above the target at a distance and fire a sonic wave whenever the
     * cooldown allows.
     */
    private class SonicAttackGoal extends Goal {
        @Override
        public boolean m_8036_() {
            // Starts only for a living target closer than 20 blocks, and only while m_21525_
            // returns false.
            LivingEntity t = YouyouEntity.this.m_5448_();
            return t != null && t.m_6084_() && !YouyouEntity.this.m_21525_()
                    && YouyouEntity.this.m_20270_(t) < 20.0;
        }

        @Override
        public boolean m_8045_() {
            LivingEntity t = YouyouEntity.this.m_5448_();
            return t != null && t.m_6084_()
                    && YouyouEntity.this.m_20270_(t) < 24.0;
        }

        @Override
        public void m_8037_() {
            YouyouEntity self = YouyouEntity.this;
            LivingEntity t = self.m_5448_();
            if (t == null)
                return;

            double dist = self.m_20270_(t);
            // The hover height is 0.8 above the top of the target.
            double hoverY = t.m_20186_() + t.m_20206_() + 0.8;

            // Three distance bands. Beyond 6 blocks it closes in at 1.4. Under 2.5 it moves one
            // full offset vector further away at 0.8. In between it only adjusts to the hover
            // height at 0.4.
            if (dist > 6.0) {
                self.m_21566_().m_6849_(t.m_20185_(), hoverY, t.m_20189_(), 1.4);
            } else if (dist < 2.5) {
                Vec3 away = self.m_20182_().m_82546_(t.m_20182_());
                self.m_21566_().m_6849_(
                        self.m_20185_() + away.f_82479_, hoverY, self.m_20189_() + away.f_82481_, 0.8);
            } else {
                self.m_21566_().m_6849_(self.m_20185_(), hoverY, self.m_20189_(), 0.4);
            }
            // Looks at the target's mid-height so the head tracks the body rather than the feet.
            self.m_21563_().m_24946_(t.m_20185_(), t.m_20186_() + t.m_20206_() * 0.5, t.m_20189_());

            // Fires once the cooldown is over and the target is within 14 blocks. It must also be
            // within 6.5 blocks, or the navigation's m_26571_ must return true. At 10 blocks, only
            // the navigation condition allows a shot.
            if (self.sonicCooldown <= 0 && dist < SONIC_RANGE
                    && (dist <= 6.5 || self.m_21573_().m_26571_())) {
                self.fireSonicWave(t);
            }
        }
    }

    /**
     * Wander to random spots just above the ground while out of combat.
     */
    private class GroundWanderGoal extends Goal {
        private int cooldown;
        private int timer;

        @Override
        public boolean m_8036_() {
            if (YouyouEntity.this.isCombatMode())
                return false;
            // The cooldown is counted down only by these checks, and only while out of combat.
            // After it expires, each check has a 1 in 3 chance to start.
            if (cooldown > 0) {
                cooldown--;
                return false;
            }
            return YouyouEntity.this.f_19796_.m_188503_(3) == 0;
        }

        @Override
        public boolean m_8045_() {
            // Each check decrements timer. The goal stops on combat, when the timer runs out, or
            // when the navigation's m_26571_ returns true.
            return !YouyouEntity.this.isCombatMode() && --timer > 0
                    && !YouyouEntity.this.m_21573_().m_26571_();
        }

        @Override
        public void m_8056_() {
            YouyouEntity self = YouyouEntity.this;
            Level level = self.m_9236_();
            // Tries up to six points within ±7 blocks horizontally and places each 1.15 above the
            // MOTION_BLOCKING heightmap. A point more than 6 blocks above or below is rejected: at
            // y=70 with ground at 62, y=63.15 differs by 6.85 and is skipped.
            for (int attempt = 0; attempt < 6; attempt++) {
                double x = self.m_20185_() + (self.f_19796_.m_188500_() - 0.5) * 14.0;
                double z = self.m_20189_() + (self.f_19796_.m_188500_() - 0.5) * 14.0;
                int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                        Mth.m_14107_(x), Mth.m_14107_(z));
                double y = groundY + 1.15;
                if (y - self.m_20186_() > 6.0 || self.m_20186_() - y > 6.0)
                    continue;
                self.m_21573_().m_26519_(x, y, z, 0.45);
                // A successful path gives the goal 120 to 239 checks to run.
                timer = 120 + self.f_19796_.m_188503_(120);
                return;
            }
            // With no usable point, timer 0 makes the first continue check fail, because --timer
            // gives -1.
            timer = 0;
        }

        @Override
        public void m_8041_() {
            // After stopping, the goal waits 30 to 89 start checks before it may run again.
            cooldown = 30 + YouyouEntity.this.f_19796_.m_188503_(60);
        }
    }
}
