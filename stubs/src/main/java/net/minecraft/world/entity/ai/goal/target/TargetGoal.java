// Stand-in for Minecraft's TargetGoal: base of goals that pick the mob's attack target; it keeps the
// target while it stays alive and within follow range, and clears it when stopped.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        double range = getFollowDistance();
        return mob.m_20280_(target) <= range * range;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }

    protected double getFollowDistance() {
        AttributeInstance followRange = mob.m_21051_(Attributes.f_22277_);
        return followRange != null ? followRange.getValue() : 16.0;
    }

    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        return target != null && conditions.test(mob, target);
    }
}
