/*
 * On the server, each tick raises a synced counter and lifts the entity straight up from a synced
 * start height, reaching 3 blocks above it at tick 80. At that point it rebuilds a stored mob from
 * NBT at its own position, strips the mod's marker keys, hands the mob to SummonManager and its
 * owner, and then discards itself. On the client it only draws an ankh outline from particles
 * turned toward the nearest player. setReviveData supplies the mob data, owner and START_Y, so it
 * has to be called before the first tick.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager;

import java.util.UUID;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * 安卡实体：从生成位置缓慢升起并绽放安卡符文粒子，
 * 升起约3格后复活所保存的生物。
 */
public class AnkhEntity extends Entity {

    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.m_135353_(AnkhEntity.class, EntityDataSerializers.f_135028_);
    /** 召唤时的y坐标，用于插值升起 */
    private static final EntityDataAccessor<Float> START_Y =
            SynchedEntityData.m_135353_(AnkhEntity.class, EntityDataSerializers.f_135029_);

    /** 总存活时间(tick)：4 秒 */
    private static final int MAX_LIFE_TICKS = 80;
    /** 最终升起的竖直高度(格) */
    private static final float RISE_HEIGHT = 3.0f;
    /** 符文实际高度(格) */
    private static final float SYMBOL_HEIGHT = 3.2f;

    /** 保存的被复活生物数据 */
    private CompoundTag reviveEntityData;
    /** 原主人UUID */
    private UUID ownerUUID;

    public AnkhEntity(EntityType<? extends AnkhEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        // LIFE_TICKS counts up from 0, and START_Y stays 0.0 until setReviveData overwrites it.
        this.f_19804_.m_135372_(LIFE_TICKS, 0);
        this.f_19804_.m_135372_(START_Y, 0.0f);
    }

    /** 设置复活所需数据 */
    public void setReviveData(CompoundTag entityData, UUID ownerUUID) {
        // Call only once the entity has its final position, because START_Y is taken from the
        // current y. If this is never called, the tick lifts the entity from y 0.0 and
        // spawnRevivedMob revives nothing.
        this.reviveEntityData = entityData;
        this.ownerUUID = ownerUUID;
        // 记录当前y坐标作为升起起点
        this.f_19804_.m_135381_(START_Y, (float) this.m_20186_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // 客户端渲染符文粒子
        if (this.m_9236_().f_46443_) {
            this.spawnAnkhParticles();
            return;
        }

        // 服务端：生命周期计时 + 缓慢升起
        int life = this.f_19804_.m_135370_(LIFE_TICKS);
        life++;
        this.f_19804_.m_135381_(LIFE_TICKS, life);

        float startY = this.f_19804_.m_135370_(START_Y);
        // 0→1 进度，缓慢匀速向上插值
        float progress = Math.min((float) life / (float) MAX_LIFE_TICKS, 1.0f);
        double newY = startY + RISE_HEIGHT * progress;
        this.m_6034_(this.m_20185_(), newY, this.m_20189_());

        // The ankh is discarded at tick 80 whether or not a mob was revived, including when
        // spawnRevivedMob returned early.
        if (life >= MAX_LIFE_TICKS) {
            this.spawnRevivedMob();
            this.m_146870_();
        }
    }

    /**
     * 绘制面朝最近玩家的安卡符文。
     * <p>
     * 各点在符文平面内按符文高度的比例布局，
     * 经 yaw 旋转后得到世界偏移，并叠加升起高度。
     */
    private void spawnAnkhParticles() {
        // Draws only on even values of f_19797_, which halves the particle count.
        if (this.f_19797_ % 2 != 0) return;

        Player viewer = this.m_9236_().m_45930_(this, 64.0);
        // If no player is returned for the 64.0 search, nothing is drawn that tick.
        if (viewer == null) return;

        // 朝向最近玩家的水平角
        float yaw = (float) Math.atan2(viewer.m_20185_() - this.m_20185_(), viewer.m_20189_() - this.m_20189_());
        float cosYaw = Mth.m_14089_(yaw);
        float sinYaw = Mth.m_14031_(yaw);

        float startY = this.f_19804_.m_135370_(START_Y);
        // Same rise formula as the server tick, but driven by f_19797_ instead of LIFE_TICKS.
        float progress = Math.min((float) this.f_19797_ / (float) MAX_LIFE_TICKS, 1.0f);
        double baseY = startY + RISE_HEIGHT * progress;
        double baseX = this.m_20185_();
        double baseZ = this.m_20189_();

        // With h = 3.2, the ring centre sits at 2.56 with radii 0.544 by 0.64, the bar edges are
        // at 1.76 and 1.504 with half-width 1.376, and the stem half-width is 0.256.
        float h = SYMBOL_HEIGHT;
        // 圆环取样 12 点
        int ringPoints = 12;

        // —— 顶部圆环
        float loopCy = 0.8f * h;
        float loopRx = 0.17f * h;
        float loopRy = 0.2f * h;
        for (int i = 0; i < ringPoints; i++) {
            float a = i * 3.1415927f * 2.0f / ringPoints;
            float lx = Mth.m_14089_(a) * loopRx;
            float ly = loopCy + Mth.m_14031_(a) * loopRy;
            addSymbolParticle(baseX, baseY, baseZ, cosYaw, sinYaw, lx, ly);
        }

        // —— 横梁（上下两条边）
        float barTop = 0.55f * h;
        float barBot = 0.47f * h;
        float barHalf = 0.43f * h;
        // Steps of 0.288 from -1.376 give 10 columns, each drawn on both bar edges.
        for (float lx = -barHalf; lx <= barHalf; lx += 0.09f * h) {
            addSymbolParticle(baseX, baseY, baseZ, cosYaw, sinYaw, lx, barTop);
            addSymbolParticle(baseX, baseY, baseZ, cosYaw, sinYaw, lx, barBot);
        }

        // —— 竖梁两侧边
        float stemHalf = 0.08f * h;
        // Rows start at 0.096 and step 0.256 up to the lower bar edge at 1.504, giving 6 rows per
        // side.
        for (float ly = 0.03f * h; ly <= barBot; ly += 0.08f * h) {
            addSymbolParticle(baseX, baseY, baseZ, cosYaw, sinYaw, -stemHalf, ly);
            addSymbolParticle(baseX, baseY, baseZ, cosYaw, sinYaw, stemHalf, ly);
        }
        // —— 竖梁底边
        for (float lx = -stemHalf; lx <= stemHalf; lx += 0.08f * h) {
            addSymbolParticle(baseX, baseY, baseZ, cosYaw, sinYaw, lx, 0.03f * h);
        }

        // 随机火花
        if (this.f_19797_ % 8 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123809_,
                    baseX + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                    baseY + 0.5 + this.f_19796_.m_188500_() * (SYMBOL_HEIGHT - 0.5),
                    baseZ + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                    0.0, 0.05, 0.0);
        }
    }

    /** 把符文平面点 (lx, ly) 经 yaw 旋转后发射符文粒子 */
    private void addSymbolParticle(double baseX, double baseY, double baseZ,
                                   float cosYaw, float sinYaw, float lx, float ly) {
        // Only the horizontal offset is rotated; ly is added straight to y, so the symbol stays
        // upright.
        this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                baseX + lx * cosYaw,
                baseY + ly,
                baseZ - lx * sinYaw,
                0.0, 0.0, 0.0);
    }

    /**
     * 复活怪物。
     */
    private void spawnRevivedMob() {
        if (this.reviveEntityData == null || this.ownerUUID == null) return;

        // 主人不允许再召唤我方怪物时直接消失
        if (this.m_9236_() instanceof ServerLevel ankhLevel) {
            Player ankhOwner = ankhLevel.m_46003_(this.ownerUUID);
            // If allowSummonAlliedMonster refuses, the ankh ends here before any NBT is touched.
            if (!ModForgeEvents.allowSummonAlliedMonster(ankhLevel, ankhOwner)) {
                this.m_146870_();
                return;
            }
        }

        CompoundTag entityCopy = this.reviveEntityData.m_6426_();
        // 清除可能导致冲突的UUID
        entityCopy.m_128473_("UUID");
        // Dropping NoAI lets the revived mob act even if it was saved with that key set.
        entityCopy.m_128473_("NoAI");
        // 清除墓地居民标记
        entityCopy.m_128473_("GraveyardDenizen");

        // 在安卡当前位置复活
        Entity entity = EntityType.m_20645_(entityCopy, this.m_9236_(),
                e -> {
                    e.m_7678_(this.m_20185_(),
                            this.m_20186_(),
                            this.m_20189_(),
                            this.m_146908_(), this.m_146909_());
                    return e;
                });

        // If no entity could be built from the tag, the method stops without reviving anything.
        if (entity == null) return;

        // These keys are cleared from the created entity's Forge persistent data, which is
        // separate from the top-level GraveyardDenizen key removed from the tag above. This keeps
        // the previous life's mod state from carrying over.
        entity.getPersistentData().m_128473_("GraveyardDenizen");
        entity.getPersistentData().m_128473_("DuelistOwned");
        entity.getPersistentData().m_128473_("DuelistOwnerUUID");
        entity.getPersistentData().m_128473_("SnatchStealRegen");
        entity.getPersistentData().m_128473_("SnatchStealRegenTimer");
        entity.getPersistentData().m_128473_("MultiplyActive");
        entity.getPersistentData().m_128473_("MultiplySpawned");
        entity.getPersistentData().m_128473_("SkillSummoned");
        entity.getPersistentData().m_128473_("Derivative");
        entity.getPersistentData().m_128473_("DuelBoundTicks");
        entity.getPersistentData().m_128473_("AlliedMonsterState");
        if (entity instanceof Mob mob) {
            mob.m_20137_("GraveyardDenizen");
        }

        // These two markers are written after the clearing so they survive it; ResurrectedOwner
        // keeps the owner's UUID.
        entity.getPersistentData().m_128362_("ResurrectedOwner", this.ownerUUID);
        entity.getPersistentData().m_128379_("Resurrected", true);

        if (entity instanceof LivingEntity resurrected) {
            // This runs before the entity is added to the level, with the tag "monster_reborn" and
            // true.
            SummonManager.specialSummon(resurrected,
                    this.m_9236_().m_46003_(this.ownerUUID),
                    "monster_reborn",
                    true);
        }

        // 复活怪物跟随原主人
        if (entity instanceof TamableAnimal tamable) {
            Player owner = this.m_9236_().m_46003_(this.ownerUUID);
            if (owner != null) {
                tamable.m_21828_(owner);
            }
        }

        if (entity instanceof Mob mob) {
            mob.m_21530_();
            if (entity instanceof LivingEntity le) {
                le.m_21153_(le.m_21233_());
            }
            ModForgeEvents.setupResurrectedGoals(mob);
        }

        // The entity joins the level only after every edit above, so it never appears with the old
        // markers.
        this.m_9236_().m_7967_(entity);

        // 复活粒子爆发: sent to the clients, each particle with count 0 so the last three values are its motion
        for (int i = 0; i < 20; i++) {
            ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123760_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    this.m_20186_() + 0.5 + this.f_19796_.m_188500_(),
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    0,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2,
                    this.f_19796_.m_188500_() * 0.2,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2,
                    1.0);
        }
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_5829_() { return false; }

    /**
     * Both overrides that take a CompoundTag are empty, so reviveEntityData and ownerUUID are held
     * only in memory.
     */
    @Override
    protected void m_7378_(CompoundTag tag) { }

    @Override
    protected void m_7380_(CompoundTag tag) { }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
