// Stand-in for Minecraft's NearestAttackableTargetGoal: now and then looks for the nearest entity of
// a class within follow range that passes an optional filter, and makes it the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private static final int RANDOM_INTERVAL = 10;
    private final Class<T> targetType;
    @Nullable
    private final Predicate<LivingEntity> selector;
    @Nullable
    private LivingEntity candidate;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee,
            @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.selector = selector;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(m_186073_(RANDOM_INTERVAL)) != 0) return false;
        candidate = findTarget();
        return candidate != null;
    }

    @Nullable
    private LivingEntity findTarget() {
        double range = getFollowDistance();
        LivingEntity best = null;
        double bestDistSq = range * range;
        // The search box grows by the follow range up and down too, unlike Minecraft, which grows
        // it by only 4 blocks vertically.
        for (T entity : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range), e -> true)) {
            if (selector != null && !selector.test(entity)) continue;
            // The mustSee flag is never applied here, so no line-of-sight check is made, unlike
            // Minecraft's targeting.
            if (!m_26150_(entity, TargetingConditions.f_26872_)) continue;
            double distSq = mob.m_20280_(entity);
            if (distSq <= bestDistSq) {
                bestDistSq = distSq;
                best = entity;
            }
        }
        return best;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(candidate);
    }
}
