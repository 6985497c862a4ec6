/*
 * Makes a duelist close in on its current target and play cards while that target is a Monster
 * within 30 blocks that passes the liveness and removal checks. validHuntTarget is evaluated again
 * for the start check, the continue check and each tick. The goal therefore ends as soon as the
 * target changes, dies, is removed or leaves range. Cards are played with no player opponent, on a
 * randomised cooldown.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;

/**
 * 决斗者追猎怪物：当前攻击目标是 30 格内存活的怪物（Monster）时，
 * 决斗者主动接近该怪物并限频出牌。
 */
public class DuelistHuntGoal extends Goal {

    private static final double HUNT_RANGE = 30.0;
    private static final double STOP_RANGE = 12.0;
    private static final double PLAY_RANGE = 26.0;

    private final DuelistEntity duelist;
    /**
     * Counts down once per tick; start sets it to 40–79.
     */
    private int cardCooldown = 0;

    public DuelistHuntGoal(DuelistEntity duelist) {
        this.duelist = duelist;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Nullable
    private LivingEntity validHuntTarget() {
        if (duelist.m_9236_().f_46443_) return null;
        // 仅通过决斗者自身的仇恨判定追猎目标
        LivingEntity target = duelist.m_5448_();
        if (!(target instanceof Monster)) return null;
        if (!target.m_6084_() || target.m_213877_()) return null;
        if (duelist.m_20280_(target) > HUNT_RANGE * HUNT_RANGE) return null;
        return target;
    }

    @Override
    public boolean m_8036_() {
        return validHuntTarget() != null;
    }

    @Override
    public boolean m_8045_() {
        return validHuntTarget() != null;
    }

    @Override
    public void m_8056_() {
        cardCooldown = 40 + duelist.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        // Stopping only halts navigation; the attack target is left as it is.
        duelist.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = validHuntTarget();
        if (target == null) return;

        double dist = duelist.m_20270_(target);

        // Beyond 12 blocks the duelist paths toward the target at speed 1.0; within 12 it stops,
        // so a target 20 blocks away is approached until 12 blocks remain.
        if (dist > STOP_RANGE) {
            duelist.m_21573_().m_5624_(target, 1.0);
        } else {
            duelist.m_21573_().m_26573_();
        }

        duelist.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (cardCooldown > 0) {
            cardCooldown--;
            return;
        }

        // 不指定玩家对手出牌
        boolean played = duelist.useNextCard(null, false);
        // 有效冷却 160-279 tick，禁止 NPC 高频出牌
        cardCooldown = played ? 160 + duelist.m_217043_().m_188503_(120) : 60;
    }
}
