/*
 * Runs a timed trap block on the server that freezes nearby mobs and returns its card when it
 * ends. Each tick lowers a 600-tick lifetime, and every 20 ticks it scans a box reaching 16 blocks
 * out. A player-owned trap binds non-allied, untamed mobs only while a player is near; a
 * duelist-owned trap binds allied monsters. Binding turns a mob's AI off, spawns a
 * SwordBinderEntity around it and raises a count stored on the mob, so overlapping traps share it.
 * When the lifetime ends or the block breaks, all bound mobs are released and a new card goes to
 * the OWN or ENEMY graveyard chest; plain removal releases mobs only.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.SwordBinderEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 光之巫剑「Swords of Revealing Light」的方块实体
 *
 * 功能：
 * 1. 3回合（600 tick，游戏时间）后自动销毁并将卡片送入墓地宝箱
 * 2. 方块被直接破坏时同样回收卡片并释放生物
 * 3. 在一定范围内限制生物的行动
 *    - 对Mob使用 setNoAi(true) 并 setTarget(null)，定期每20tick扫描，捕获新出现的目标
 *    - 被限制的生物会停止一切行动（移动、攻击），并由Binder环绕
 */
public class SwordsOfRevealingLightBlockEntity extends BlockEntity {

    private static final int MAX_LIFETIME_TICKS = 600; // 3回合 = 600 tick
    private static final int SCAN_INTERVAL = 20; // 每20tick扫描一次，以应对新出现的敌人
    private static final int CONSTRAINT_RADIUS = 16; // 限制行动的范围半径

    /**
     * Loaded back as stored, so any saved value of one or less makes the next tick destroy the
     * block.
     */
    private int ticksRemaining = MAX_LIFETIME_TICKS;
    /** 当前已锁定（限制行动）的mob的UUID集合，用于续期与恢复 */
    private final Set<UUID> constrainedMobs = new HashSet<>();
    /** 扫描计时器 */
    private int scanCooldown = 0;
    /** 方块即将被移除（主动销毁或被破坏）的标志，防止多次回收 */
    private boolean breaking = false;

    /** 由决斗者发动时记录其UUID；为空则为玩家所有 */
    @Nullable
    private UUID ownerDuelist = null;

    /** 本陷阱放置者的玩家UUID，回收卡片时用于其墓地宝箱 */
    @Nullable
    private UUID ownerPlayer = null;

    /**
     * Used only when the trap is not duelist-owned; a duelist-owned card is sent with a null
     * owner.
     */
    public void setOwnerPlayer(@Nullable UUID player) { this.ownerPlayer = player; m_6596_(); }
    @Nullable public UUID getOwnerPlayer() { return ownerPlayer; }

    public SwordsOfRevealingLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SWORDS_OF_REVEALING_LIGHT.get(), pos, state);
    }

    /**
     * Setting this switches scans to allied monsters and sends the card to the ENEMY side.
     */
    public void setOwnerDuelist(UUID duelist) { this.ownerDuelist = duelist; m_6596_(); }
    public boolean isDuelistOwned() { return ownerDuelist != null; }
    @Nullable public UUID getOwnerDuelist() { return ownerDuelist; }

    // ===== 服务端Tick =====
    public static void tick(Level level, BlockPos pos, BlockState state, SwordsOfRevealingLightBlockEntity be) {
        if (level.f_46443_) return; // 仅服务端执行逻辑
        // 倒计时
        be.ticksRemaining--;
        // The timer and the bound set change while ticking, so the chunk saves them.
        be.m_6596_();
        if (be.ticksRemaining <= 0) {
            be.doFullDestroy(level);
            return;
        }
        // 定期扫描，捕获新出现的敌人
        be.scanCooldown--;
        // scanCooldown starts at zero, so the first tick after creation scans at once, and later
        // scans follow every 20 ticks.
        if (be.scanCooldown <= 0) {
            be.scanCooldown = SCAN_INTERVAL;
            be.constrainMobsAround(level, pos);
        }
    }

    /** 限制范围内生物的行动，并清理已离开范围的记录 */
    private void constrainMobsAround(Level level, BlockPos pos) {
        int r = CONSTRAINT_RADIUS;
        // The box runs from pos minus 16 to pos plus 17 on each axis, covering 16 blocks past each
        // face; for example, x=100 gives 84 to 117.
        AABB box = new AABB(pos.m_123341_() - r, pos.m_123342_() - r, pos.m_123343_() - r,
                pos.m_123341_() + r + 1, pos.m_123342_() + r + 1, pos.m_123343_() + r + 1);

        if (!isDuelistOwned()) {
            // 普通陷阱：仅当有玩家在附近才限制敌方生物行动，否则静静等待（不打扰游荡的怪物）
            boolean playerNearby = false;
            for (Player p : level.m_6907_()) {
                // The player check uses r + 4, a reach of 20, wider than the box's 16.
                if (p.m_20183_().m_123314_(pos, r + 4)) { playerNearby = true; break; }
            }
            // This early return also skips the cleanup below, so mobs that die or leave stay
            // tracked until a scan runs with a player near.
            if (!playerNearby) return;

            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box, e ->
                    !(e instanceof Player) && e.m_6084_());
            for (LivingEntity entity : nearby) {
                // Tracked mobs are skipped here and again in bindMob, so each trap raises a mob's
                // count at most once.
                if (constrainedMobs.contains(entity.m_20148_())) continue;
                if (ModForgeEvents.isAlliedMonster(entity)) continue;
                if (entity instanceof TamableAnimal tamable && tamable.m_21824_()) continue;
                // 排除天马与决斗者（不应被定身）
                if (entity instanceof PegasusEntity) continue;
                if (entity instanceof DuelistEntity) continue;
                bindMob(level, entity);
            }
        } else {
            // 决斗者发动的陷阱：仅限制我方怪兽（Allied Monster）
            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box, e ->
                    !(e instanceof Player) && e.m_6084_() && ModForgeEvents.isAlliedMonster(e));
            // This branch has no player check, so it binds whether or not players are around.
            for (LivingEntity entity : nearby) {
                bindMob(level, entity);
            }
        }
        // 清理已死亡、消失或离开范围的mob记录
        Set<UUID> remove = new HashSet<>();
        for (UUID uuid : constrainedMobs) {
            // The cast holds because tick returns early on the client.
            Entity found = ((ServerLevel) level).m_8791_(uuid);
            // A mob that cannot be found (its chunk is not loaded) stays tracked, so a later scan or
            // the cleanup can still lower its count once it is loaded again.
            if (found == null) continue;
            // Dead mobs and mobs whose position left the box are released. Their UUIDs are
            // collected into a separate set so constrainedMobs is not changed while it is being
            // iterated.
            if (!found.m_6084_() || !box.m_82390_(found.m_20182_())) {
                remove.add(uuid);
                releaseMob(level, uuid, found);
            }
        }
        constrainedMobs.removeAll(remove);
    }

    /** 将一个mob纳入限制集合（AI + 目标双重冻结）并召唤Binder */
    private void bindMob(Level level, LivingEntity entity) {
        // Living entities that are not Mob pass the filters but are never bound or tracked.
        if (!(entity instanceof Mob mob)) return;
        if (constrainedMobs.contains(mob.m_20148_())) return;
        constrainedMobs.add(mob.m_20148_());
        // 引用计数：多张 Swords 同时绑同一只生物时，靠计数判断最后一张拔走时再释放
        int count = mob.getPersistentData().m_128451_(BIND_COUNT_KEY);
        mob.getPersistentData().m_128405_(BIND_COUNT_KEY, count + 1);
        // Only the first trap to bind a mob turns its AI off; for example, a second trap reads 1,
        // stores 2 and leaves the AI as is.
        if (count == 0) {
            // 尚未被任何 Swords 绑定 → 关闭 AI、清除当前目标
            mob.m_21557_(true);
            mob.m_6710_(null);
        }
        // 为本生物召唤一个Binder，环绕于生物周围（仅在尚无Binder时召唤）
        if (!hasBinderFor(level, mob)) {
            SwordBinderEntity binder = ModEntities.SWORD_BINDER.get().m_20615_(level);
            if (binder != null) {
                binder.m_6034_(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_());
                binder.setBoundMob(mob.m_20148_());
                binder.setOwnerBlock(this.f_58858_);
                // The offset is half the mob's height plus one; a 2-block-tall mob gets 2.0.
                binder.setPatternOffset(mob.m_20206_() * 0.5f + 1.0f);
                level.m_7967_(binder);
            }
        }
    }

    /**
     * The count under this key is shared by every trap instance, so each bind and each release
     * must change it by exactly one.
     */
    public static final String BIND_COUNT_KEY = "SwordBindCount";

    private boolean hasBinderFor(Level level, Mob mob) {
        List<SwordBinderEntity> binders = level.m_45976_(SwordBinderEntity.class,
                mob.m_20191_().m_82400_(6.0));
        for (SwordBinderEntity b : binders) {
            if (mob.m_20148_().equals(b.getBoundMob())) return true;
        }
        return false;
    }

    /** 恢复被限制mob的AI（引用计数减一，仅当降为0时真正释放）+ 清除它的Binder */
    private void releaseMob(Level level, UUID uuid, @Nullable Entity found) {
        // When found is null, which releaseAllMobs can pass for an unloaded mob, nothing changes
        // on that mob, although its UUID is still cleared from the set.
        if (found instanceof Mob mob) {
            // 引用计数减一；还有其他 Swords 在绑定时不解除 AI
            int count = mob.getPersistentData().m_128451_(BIND_COUNT_KEY) - 1;
            // For example, a count of 2 becomes 1, is stored, and the method returns; a count of 1
            // becomes 0, the key is removed and the AI comes back.
            if (count > 0) {
                mob.getPersistentData().m_128405_(BIND_COUNT_KEY, count);
                return; // 其他 Swords 仍在覆盖此生物，不释放
            }
            mob.getPersistentData().m_128473_(BIND_COUNT_KEY);
            // 无人再绑定 → 重新启用 AI，让其自由行动（不恢复旧目标，由其自行寻找）
            mob.m_21557_(false);
            // 清除专属于此生物的Binder
            for (SwordBinderEntity b : level.m_45976_(SwordBinderEntity.class, mob.m_20191_().m_82400_(24.0))) {
                if (uuid.equals(b.getBoundMob())) b.m_146870_();
            }
        }
    }

    /** 方块被直接破坏时的清理回调 */
    public void onBlockBroken() {
        if (f_58857_ == null || f_58857_.f_46443_ || breaking) return;
        // breaking stays true during cleanup, so releaseMobsOnRemove returns early if removal is
        // triggered meanwhile.
        breaking = true;
        doFullCleanup(f_58857_);
        breaking = false;
    }

    /**
     * 方块被移除（非主动销毁）时调用：
     * 只释放被限制的生物，不回收卡片到墓地。
     */
    public void releaseMobsOnRemove() {
        // Releases mobs without sending the card, and is skipped while a full destroy or break is
        // running.
        if (breaking || f_58857_ == null || f_58857_.f_46443_) return;
        releaseAllMobs(f_58857_);
    }

    /** 主动销毁（3回合耗尽），回收卡片至墓地宝箱 */
    private void doFullDestroy(Level level) {
        if (breaking) return;
        breaking = true;
        doFullCleanup(level);
        // The block is removed while breaking is still true, so a removal path that reaches
        // releaseMobsOnRemove returns early; the mobs were already released and the set cleared
        // above.
        level.m_7471_(this.f_58858_, false);
        breaking = false;
    }

    /** 完成一次完整的「回收 + 释放」工作（不会破坏方块，供主动销毁与方块破坏时共用） */
    private void doFullCleanup(Level level) {
        // 释放所有被限制的生物
        releaseAllMobs(level);
        // 回收陷阱卡至墓地（Duelist 所有 → ENEMY 侧；其他 → OWN 侧）
        if (level instanceof ServerLevel serverLevel) {
            // Duelist-owned cards go to ENEMY with no owner UUID, and others go to OWN with the
            // placing player. If no graveyard level exists, no card is created or dropped.
            GraveyardSide side = (isDuelistOwned() ? GraveyardSide.ENEMY : GraveyardSide.OWN);
            ServerLevel graveyard = ModDimensions.graveyardLevel(serverLevel.m_7654_(), side);
            if (graveyard != null) {
                ModForgeEvents.addItemToGraveyardChest(graveyard,
                        new ItemStack(ModItems.SWORDS_OF_REVEALING_LIGHT.get()), isDuelistOwned() ? null : ownerPlayer);
            }
        }
    }

    private void releaseAllMobs(Level level) {
        // Every tracked UUID is passed, found or not, and the set is cleared afterwards, so a
        // later release cannot lower the counts a second time.
        for (UUID uuid : constrainedMobs) {
            Entity found = ((ServerLevel) level).m_8791_(uuid);
            releaseMob(level, uuid, found);
        }
        constrainedMobs.clear();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("TicksRemaining", ticksRemaining);
        CompoundTag mobsTag = new CompoundTag();
        int i = 0;
        for (UUID uuid : constrainedMobs) {
            // UUIDs are saved under keys m0, m1 and onward, plus a Count, and are read back in the
            // same index order.
            mobsTag.m_128362_("m" + i, uuid);
            i++;
        }
        mobsTag.m_128405_("Count", constrainedMobs.size());
        tag.m_128365_("ConstrainedMobs", mobsTag);
        if (ownerDuelist != null) tag.m_128362_("OwnerDuelist", ownerDuelist);
        if (ownerPlayer != null) tag.m_128362_("OwnerPlayer", ownerPlayer);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ticksRemaining = tag.m_128451_("TicksRemaining");
        // The set is cleared before refilling so a load into an existing instance keeps no stale
        // UUIDs; m-keys missing below Count are skipped.
        constrainedMobs.clear();
        ownerDuelist = tag.m_128403_("OwnerDuelist") ? tag.m_128342_("OwnerDuelist") : null;
        ownerPlayer = tag.m_128403_("OwnerPlayer") ? tag.m_128342_("OwnerPlayer") : null;
        CompoundTag mobsTag = tag.m_128469_("ConstrainedMobs");
        int count = mobsTag.m_128451_("Count");
        for (int i = 0; i < count; i++) {
            if (mobsTag.m_128403_("m" + i)) constrainedMobs.add(mobsTag.m_128342_("m" + i));
        }
    }
}
