/*
 * Picks a target for a DuelistEntity: on a random share of start checks it asks OpponentManager
 * for the nearest claimable dueling player within the mob's f_22277_ attribute value. Start sets
 * that player as the attack target. A mob that is not a DuelistEntity never starts, and no claim
 * is made here.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

/**
 * 攻击当前处于决斗模式的玩家。以随机间隔在跟随范围内搜索可占用的玩家作为目标。
 */
public class TargetDuelPlayerGoal extends TargetGoal {

    private final Mob duelist;
    @Nullable
    private LivingEntity candidate;

    public TargetDuelPlayerGoal(Mob duelist) {
        super(duelist, false);
        this.duelist = duelist;
    }

    @Override
    public boolean m_8036_() {
        if (!(this.duelist instanceof DuelistEntity d)) return false;
        // The search runs only when the random draw is 0.
        if (this.duelist.m_217043_().m_188503_(m_186073_(10)) != 0) return false;
        this.candidate = findDuelingPlayer(d);
        return this.candidate != null;
    }

    @Override
    public void m_8056_() {
        this.duelist.m_6710_(this.candidate);
    }

    @Nullable
    private LivingEntity findDuelingPlayer(DuelistEntity d) {
        // The range follows the mob's attribute value, so changing that attribute changes how far
        // away players are found.
        return OpponentManager.nearestClaimableDuelingPlayer(d, this.duelist.m_21133_(Attributes.f_22277_));
    }
}
