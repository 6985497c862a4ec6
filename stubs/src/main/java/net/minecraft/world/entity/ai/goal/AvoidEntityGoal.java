// Stand-in for Minecraft's AvoidEntityGoal: when an entity of a class comes within a distance,
// the mob walks away from it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double speedModifier;
    @Nullable
    private T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double speedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        toAvoid = null;
        double bestDistSq = maxDist * maxDist;
        for (T entity : mob.m_9236_().m_6443_(avoidClass, mob.m_20191_().m_82400_(maxDist),
                e -> e != mob && e.m_6084_())) {
            double distSq = mob.m_20280_(entity);
            if (distSq <= bestDistSq) {
                bestDistSq = distSq;
                toAvoid = entity;
            }
        }
        return toAvoid != null;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        double dx = mob.m_20185_() - toAvoid.m_20185_();
        double dz = mob.m_20189_() - toAvoid.m_20189_();
        double len = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-4);
        mob.m_21573_().m_26519_(mob.m_20185_() + dx / len * maxDist, mob.m_20186_(),
                mob.m_20189_() + dz / len * maxDist, speedModifier);
    }

    @Override
    public void m_8041_() {
        toAvoid = null;
    }
}
