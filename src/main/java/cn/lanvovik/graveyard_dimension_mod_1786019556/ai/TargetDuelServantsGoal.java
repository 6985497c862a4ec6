/*
 * Lets a mob whose owner is in duel mode target the nearest mob within 20 blocks that passes
 * m_6084_ and that ModForgeEvents.isDuelistServant accepts. The scan runs only on a random share
 * of start checks, and start sets the candidate as the attack target. Nothing here overrides the
 * continue check, so the inherited TargetGoal logic decides how long the target is kept.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

/**
 * 目标选择：主人处于决斗模式时，攻击决斗者的随从怪物。
 * <p>以随机间隔在 20 格范围内搜索决斗者的随从
 * （{@link ModForgeEvents#isDuelistServant}），锁定最近的一个攻击。
 */
public class TargetDuelServantsGoal extends TargetGoal {

    private final Mob mob;
    @Nullable
    private LivingEntity candidate;

    public TargetDuelServantsGoal(Mob mob) {
        super(mob, false);
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        if (!ModForgeEvents.ownerInDuelMode(mob)) return false;
        // Passes only when the random draw is 0, which limits how often the scan runs.
        if (mob.m_217043_().m_188503_(m_186073_(10)) != 0) return false;
        this.candidate = findEnemy();
        return candidate != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(candidate);
    }

    @Nullable
    private LivingEntity findEnemy() {
        LivingEntity best = null;
        // Any servant found beats the Double.MAX_VALUE seed; on a tie the earlier entry is kept.
        double bestDistSq = Double.MAX_VALUE;

        for (Mob servant : mob.m_9236_().m_6443_(
                Mob.class,
                mob.m_20191_().m_82400_(20.0),
                m -> m.m_6084_() && ModForgeEvents.isDuelistServant(m))) {
            double distSq = mob.m_20280_(servant);
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = servant;
            }
        }
        return best;
    }
}
