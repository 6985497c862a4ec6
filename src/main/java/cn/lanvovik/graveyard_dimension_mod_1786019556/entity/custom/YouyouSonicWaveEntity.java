/*
 * Defines a homing projectile that acts only on the server. spawn places it at three quarters of
 * the owner's height, aimed at the target's mid-height at SPEED. On each server update it ages,
 * looks the target up again by UUID, steers part of the way toward the ideal velocity and moves.
 * When its box, inflated by 0.25, touches the target's box, it deals SONIC_DAMAGE, bursts
 * particles and discards itself. It also discards itself after MAX_AGE updates, when the target is
 * gone or dead, or when it reaches the aim point exactly. The target id, owner id and age are
 * stored in the save tag.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Youyou's sonic wave: a projectile that homes in on its target and damages
 * it on contact.
 */
public class YouyouSonicWaveEntity extends Entity {
    private static final double SPEED = 0.6;
    /**
     * The fraction of the gap between current and ideal velocity closed on each update.
     */
    private static final double HOMING = 0.22;
    private static final int MAX_AGE = 90;

    @Nullable
    private UUID targetId;
    @Nullable
    private UUID ownerId;
    private int age = 0;

    public YouyouSonicWaveEntity(EntityType<? extends YouyouSonicWaveEntity> type, Level level) {
        super(type, level);
    }

    public static void spawn(YouyouEntity owner, LivingEntity target) {
        Level level = owner.m_9236_();
        // Creation happens only on the server. A client call has no effect.
        if (level.f_46443_)
            return;
        // The factory may return null, in which case nothing is spawned.
        YouyouSonicWaveEntity wave = ModEntities.YOUYOU_SONIC_WAVE.get().m_20615_(level);
        if (wave == null)
            return;
        wave.ownerId = owner.m_20148_();
        wave.targetId = target.m_20148_();
        Vec3 start = owner.m_20182_().m_82520_(0.0, owner.m_20206_() * 0.75, 0.0);
        wave.m_6034_(start.m_7096_(), start.m_7098_(), start.m_7094_());
        Vec3 dir = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0)
                .m_82546_(start).m_82541_();
        wave.m_20334_(dir.f_82479_ * SPEED, dir.f_82480_ * SPEED, dir.f_82481_ * SPEED);
        level.m_7967_(wave);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_)
            return;
        age++;
        if (age > MAX_AGE) {
            this.m_146870_();
            return;
        }
        // The target is looked up again on each update, so a target that unloads or dies ends the
        // wave.
        LivingEntity target = findTarget();
        if (target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        Vec3 aim = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 dir = aim.m_82546_(this.m_20182_());
        double len = dir.m_82553_();
        // A wave at the aim point itself cannot be given a direction, so it is discarded without
        // dealing damage.
        if (len < 1.0E-4) {
            this.m_146870_();
            return;
        }
        // New velocity is v + (wanted − v) · 0.22. With v.x = 0 and wanted.x = 0.6, x becomes
        // 0.132 and then 0.235 on the next update, so the wave turns gradually.
        Vec3 wanted = dir.m_82490_(1.0 / len).m_82542_(SPEED, SPEED, SPEED);
        Vec3 vel = this.m_20184_();
        this.m_20334_(
                vel.f_82479_ + (wanted.f_82479_ - vel.f_82479_) * HOMING,
                vel.f_82480_ + (wanted.f_82480_ - vel.f_82480_) * HOMING,
                vel.f_82481_ + (wanted.f_82481_ - vel.f_82481_) * HOMING);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // The 0.25 inflation makes contact register slightly before the boxes actually touch.
        if (this.m_20191_().m_82400_(0.25).m_82381_(target.m_20191_())) {
            // The damage is credited to the owner when it is still loaded, and otherwise to the
            // wave itself.
            DamageSource src = getOwner() != null
                    ? this.m_269291_().m_269333_((LivingEntity) getOwner())
                    : this.m_269291_().m_269285_(this);
            target.m_6469_(src, YouyouEntity.SONIC_DAMAGE);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123797_, aim.f_82479_, aim.f_82480_, aim.f_82481_, 6, 0.15, 0.2, 0.15, 0.2);
            }
            this.m_146870_();
        }
    }

    @Nullable
    private LivingEntity findTarget() {
        // Returns null on the client, with no stored id, or when the found entity is not a
        // LivingEntity.
        if (targetId == null || !(this.m_9236_() instanceof ServerLevel serverLevel))
            return null;
        return serverLevel.m_8791_(targetId) instanceof LivingEntity living ? living : null;
    }

    @Nullable
    private Entity getOwner() {
        if (ownerId == null || !(this.m_9236_() instanceof ServerLevel serverLevel))
            return null;
        return serverLevel.m_8791_(ownerId);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Each UUID is read only if its key is present, so an absent key leaves the field null.
        if (tag.m_128403_("Target"))
            targetId = tag.m_128342_("Target");
        if (tag.m_128403_("Owner"))
            ownerId = tag.m_128342_("Owner");
        age = tag.m_128451_("Age");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (targetId != null)
            tag.m_128362_("Target", targetId);
        if (ownerId != null)
            tag.m_128362_("Owner", ownerId);
        tag.m_128405_("Age", age);
    }
}
