// Stand-in for Minecraft's LookAtPlayerGoal: now and then the mob turns its gaze to the nearest
// entity of a class within a distance and keeps watching it for a couple of seconds.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private static final float PROBABILITY = 0.02F;
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    @Nullable
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= PROBABILITY) return false;
        // Unlike Minecraft, a mob that has an attack target does not pick that target here; this
        // stub only searches for the nearest entity of the class.
        lookAt = null;
        double bestDistSq = lookDistance * lookDistance;
        for (LivingEntity entity : mob.m_9236_().m_6443_(lookAtType, mob.m_20191_().m_82400_(lookDistance),
                e -> e != mob && e.m_6084_())) {
            double distSq = mob.m_20280_(entity);
            if (distSq <= bestDistSq) {
                bestDistSq = distSq;
                lookAt = entity;
            }
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && lookTime > 0
                && mob.m_20280_(lookAt) <= lookDistance * lookDistance;
    }

    @Override
    public void m_8056_() {
        lookTime = m_183277_(40 + mob.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (lookAt == null) return;
        mob.m_21563_().m_24960_(lookAt, 10.0F, (float) mob.m_8132_());
        lookTime--;
    }
}
