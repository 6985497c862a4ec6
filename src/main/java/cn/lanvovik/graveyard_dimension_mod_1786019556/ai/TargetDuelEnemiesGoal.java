/*
 * Lets a mob whose owner is in duel mode target the nearest DuelistEntity within 20 blocks that
 * passes m_6084_. The duelist must also be marked an opponent by OpponentManager and have no
 * living servants. The search runs only on a random share of start checks. Start sets the chosen
 * candidate as the target, and the continue check keeps it only while every condition still holds.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

/**
 * 目标选择：主人处于决斗模式时，攻击尚无存活随从的对手决斗者。
 * <p>以随机间隔在 20 格范围内搜索符合条件的 {@link DuelistEntity}，
 * 持续攻击直到对方死亡、不再是对手或拥有存活随从。
 */
public class TargetDuelEnemiesGoal extends TargetGoal {

    private final Mob mob;
    @Nullable
    private LivingEntity candidate;

    public TargetDuelEnemiesGoal(Mob mob) {
        super(mob, false);
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        if (!ModForgeEvents.ownerInDuelMode(mob)) return false;
        // Passes only when the random draw is 0, so the 20-block scan is throttled instead of
        // running on every check.
        if (mob.m_217043_().m_188503_(m_186073_(10)) != 0) return false;
        this.candidate = findEnemy();
        return candidate != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(candidate);
    }

    @Override
    public boolean m_8045_() {
        // 当前目标仍是有效的对手决斗者时继续，否则清除目标
        if (mob.m_5448_() instanceof DuelistEntity duelist) {
            if (duelist.m_6084_() && OpponentManager.isOpponent(duelist) && !duelist.hasLivingServants()) {
                return true;
            }
            mob.m_6710_(null);
            return false;
        }
        return false;
    }

    @Nullable
    private LivingEntity findEnemy() {
        LivingEntity best = null;
        // Starting at Double.MAX_VALUE means the first match always wins; the strict less-than
        // keeps the earlier entry on a tie.
        double bestDistSq = Double.MAX_VALUE;

        for (DuelistEntity duelist : mob.m_9236_().m_6443_(
                DuelistEntity.class,
                mob.m_20191_().m_82400_(20.0),
                LivingEntity::m_6084_)) {
            if (!OpponentManager.isOpponent(duelist)) continue;
            if (duelist.hasLivingServants()) continue;
            double distSq = mob.m_20280_(duelist);
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = duelist;
            }
        }
        return best;
    }
}
