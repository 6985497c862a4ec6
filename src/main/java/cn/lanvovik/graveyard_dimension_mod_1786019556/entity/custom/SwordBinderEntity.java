/*
 * Keeps a marker entity attached to one mob, identified by a UUID. Three synced fields hold the
 * state shared with clients: the bound mob, a block position and a height offset. On the client
 * branch (the ClientLevel cast) it finds the bound entity in the rendered entity list, moves to
 * that entity's mid-height and emits particles. On the server branch it follows the same mob
 * looked up by UUID. It discards itself when no mob is bound, when the mob cannot be found or is
 * not alive, or once f_19797_ passes 600.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class SwordBinderEntity extends Entity {
    /**
     * Optional lets "no mob bound" be synced. getBoundMob turns the empty value into null, and the
     * server branch discards the binder on null.
     */
    private static final EntityDataAccessor<Optional<UUID>> BOUND_MOB = SynchedEntityData.m_135353_(SwordBinderEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<BlockPos> OWNER_BLOCK = SynchedEntityData.m_135353_(SwordBinderEntity.class, EntityDataSerializers.f_135038_);
    private static final EntityDataAccessor<Float> PATTERN_OFFSET = SynchedEntityData.m_135353_(SwordBinderEntity.class, EntityDataSerializers.f_135029_);

    public SwordBinderEntity(EntityType<? extends SwordBinderEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        // Defaults are no bound mob, the BlockPos constant f_121853_ and offset 0. A binder whose
        // bound mob is never set is discarded on its first server update.
        this.f_19804_.m_135372_(BOUND_MOB, Optional.empty());
        this.f_19804_.m_135372_(OWNER_BLOCK, BlockPos.f_121853_);
        this.f_19804_.m_135372_(PATTERN_OFFSET, 0.0F);
    }

    public void setBoundMob(UUID mobUuid) {
        this.f_19804_.m_135381_(BOUND_MOB, Optional.of(mobUuid));
    }

    public void setOwnerBlock(BlockPos pos) {
        this.f_19804_.m_135381_(OWNER_BLOCK, pos);
    }

    public void setPatternOffset(float offset) {
        this.f_19804_.m_135381_(PATTERN_OFFSET, offset);
    }

    public float getPatternOffset() {
        return this.f_19804_.m_135370_(PATTERN_OFFSET);
    }

    public UUID getBoundMob() {
        return this.f_19804_.m_135370_(BOUND_MOB).orElse(null);
    }

    public BlockPos getOwnerBlockPos() {
        return this.f_19804_.m_135370_(OWNER_BLOCK);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            UUID bound = getBoundMob();
            if (bound != null) {
                // Linear scan of the client's entity list with the first UUID match winning, so
                // each update costs time in proportion to the loaded entity count.
                for (Entity e : ((ClientLevel) this.m_9236_()).m_104735_()) {
                    if (e.m_20148_().equals(bound)) {
                        // Centres on the mob at half its height. A mob at y=64 with height 2.0
                        // puts the binder at y=65.
                        this.m_6034_(e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_());
                        break;
                    }
                }
            }
            // Particles still spawn when the mob was not found this update. The return keeps the
            // client away from the discard logic below.
            spawnAmbientParticles();
            return;
        }

        UUID bound = getBoundMob();
        if (bound == null) {
            this.m_146870_();
            return;
        }

        Entity target = ((ServerLevel) m_9236_()).m_8791_(bound);
        if (target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }

        this.m_6034_(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_());
        // 20 * 30 = 600 is a hard lifetime cap. The binder is moved before this check, so it still
        // follows the mob on its final update.
        if (this.f_19797_ > 20 * 30) {
            this.m_146870_();
        }
    }

    private void spawnAmbientParticles() {
        RandomSource rng = this.f_19796_;
        // On every third update one dust particle appears on a ring around the binder. The angle
        // is random in 0 to 6.2831855 and the radius is between 1.35 and 1.60. Its height is
        // raised by the synced pattern offset, and it drifts slowly upward at 0.015.
        if (this.f_19797_ % 3 == 0) {
            float ang = rng.m_188501_() * 6.2831855F;
            float r = 1.35F + rng.m_188501_() * 0.25F;
            double px = this.m_20185_() + Mth.m_14031_(ang) * r;
            double pz = this.m_20189_() + Mth.m_14089_(ang) * r;
            double py = this.m_20186_() + this.getPatternOffset();
            this.m_9236_().m_6493_(
                    new DustParticleOptions(new Vector3f(0.35F, 1.0F, 0.45F), 0.9F),
                    true, px, py, pz, 0.0, 0.015, 0.0);
        }

        // On every eleventh update a still particle appears at a random point in a 2 by 1.6 by 2
        // box centred on the binder.
        if (this.f_19797_ % 11 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    this.m_20185_() + (rng.m_188500_() - 0.5) * 2.0,
                    this.m_20186_() + (rng.m_188500_() - 0.5) * 1.6,
                    this.m_20189_() + (rng.m_188500_() - 0.5) * 2.0,
                    0.0, 0.0, 0.0);
        }
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
