/*
 * Stores who placed a trap block, a one-shot flag for returning its card, and a countdown that
 * must reach zero before the trap can go off. The static tick is driven by the block each tick.
 * While the state is not revealed it lowers the countdown and emits occasional particles, then on
 * reaching zero it bursts particles and messages the owner. sendCardToGraveyard puts a new card
 * into the OWN graveyard chest, or drops it at the block, at most once. All three values are
 * written to the block's tag and read back from it.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.MirrorForceBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.TrapCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Mirror Force 陷阱方块实体
 * 存储放置者的UUID，并管理发动前的Set等待倒计时。
 */
public class MirrorForceBlockEntity extends BlockEntity {

    @Nullable
    private UUID owner;
    /**
     * Set by markSent or by the first sendCardToGraveyard call, and saved with the block, so a
     * reload does not allow a second card.
     */
    private boolean sentToGraveyard = false;

    /**
     * 发动前倒计时（tick）。放置后为非0，等待期间不可被敌方发动；=0时可触发。
     */
    private int setTicksLeft = TrapCardItem.TRAP_SET_DELAY_TICKS;
    /**
     * Holds the same value as the literal 20 used for the change mark in tick; changing only this
     * moves the particle pulses but not those marks.
     */
    private static final int SET_PARTICLE_INTERVAL = 20;

    public MirrorForceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MIRROR_FORCE.get(), pos, state);
    }

    public void setOwner(@Nullable UUID uuid) {
        this.owner = uuid;
        m_6596_();
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    /** 是否仍在Set阶段（不可被敌方发动） */
    public boolean isSetWaiting() {
        return this.setTicksLeft > 0;
    }

    /** 是否可以发动（Set等待已结束） */
    public boolean isReadyToActivate() {
        return this.setTicksLeft <= 0;
    }

    /** 剩余Set时间（tick，用于显示） */
    public int getSetTicksLeft() {
        // Clamped at zero so a display never shows a negative count.
        return Math.max(0, this.setTicksLeft);
    }

    /** 开始Set等待（如需自定义时长） */
    public void beginSet(int ticks) {
        // Negative input clamps to zero, so the trap is ready at once; tick then returns early,
        // and no ready burst or message is sent for it.
        this.setTicksLeft = Math.max(0, ticks);
        m_6596_();
    }

    /**
     * 每tick由方块逻辑调用，用于Set期间的倒计时与视觉反馈（较稀疏的粒子）
     */
    public static void tick(Level level, BlockPos pos, BlockState state, MirrorForceBlockEntity be) {
        // A revealed trap keeps its remaining count frozen.
        if (state.m_61143_(MirrorForceBlock.REVEALED)) return;
        if (be.setTicksLeft <= 0) return;
        be.setTicksLeft--;
        boolean justReady = be.setTicksLeft <= 0;
        // This runs on both sides, before the server check. The change mark fires on the tick that
        // reaches zero and on every multiple of 20; for example, a count starting above 40 fires
        // at 40, 20 and 0.
        if (justReady || be.setTicksLeft % 20 == 0) be.m_6596_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.2;
        double cz = pos.m_123343_() + 0.5;

        // justReady is tested first, so the zero count, which is also a multiple of the interval,
        // gets the burst instead of the single particle.
        if (justReady) {
            // 「発動準備完了」瞬间爆发特效
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                    cx, cy + 0.3, cz, 10, 0.25, 0.2, 0.25, 0.02);
            // 提示放置方（若在线）
            if (be.owner != null) {
                // A null result means no player matched in this level, and then no message is
                // sent.
                Player p = serverLevel.m_46003_(be.owner);
                if (p != null) {
                    p.m_5661_(Component.m_237115_(
                            "message.graveyard_dimension_mod_1786019556.trap_ready"), true);
                }
            }
        } else if (be.setTicksLeft % SET_PARTICLE_INTERVAL == 0) {
            // 設置中：稀に粒子，提示「在 Set 中」
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    cx, cy, cz, 1, 0.1, 0.05, 0.1, 0.0);
        }
    }

    public void markSent() {
        this.sentToGraveyard = true;
    }

    /**
     * 将 Mirror Force 卡片送入本方（OWN）墓地宝箱，仅执行一次；
     * 墓地不存在时在方块位置掉落。
     */
    public void sendCardToGraveyard(ServerLevel triggerLevel) {
        if (sentToGraveyard) {
            return;
        }
        // The flag is set before the card is placed, so a repeated call returns early even if
        // placing below fails.
        this.sentToGraveyard = true;

        ItemStack card = new ItemStack(ModItems.MIRROR_FORCE.get());
        ServerLevel graveyardLevel = ModDimensions.graveyardLevel(triggerLevel.m_7654_(), GraveyardSide.OWN);
        // When no graveyard level exists, the card drops centred on the block in the level that
        // triggered it.
        if (graveyardLevel != null) {
            ModForgeEvents.addItemToGraveyardChest(graveyardLevel, card, this.owner);
        } else if (!card.m_41619_()) {
            ItemEntity dropped = new ItemEntity(triggerLevel,
                    this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5,
                    this.f_58858_.m_123343_() + 0.5, card);
            triggerLevel.m_7967_(dropped);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (this.owner != null) {
            tag.m_128362_("Owner", this.owner);
        }
        // The flag and the count are always written; Owner is written only when set, and loading
        // reads a missing Owner back as null.
        tag.m_128379_("SentToGraveyard", this.sentToGraveyard);
        tag.m_128405_("SetTicksLeft", this.setTicksLeft);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.sentToGraveyard = tag.m_128471_("SentToGraveyard");
        // 没有 SetTicksLeft 字段时视为“已完成Set等待”，已放置的陷阱立即可用
        this.setTicksLeft = tag.m_128441_("SetTicksLeft") ? Math.max(0, tag.m_128451_("SetTicksLeft")) : 0;
    }
}
