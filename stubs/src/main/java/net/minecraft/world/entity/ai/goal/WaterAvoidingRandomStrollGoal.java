// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: a random stroll that, when the mob is
// in water, heads for a spot further away to get out of it.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        Vec3 spot = super.getPosition();
        if (!mob.isInWater()) return spot;
        return new Vec3(mob.m_20185_() + (spot.f_82479_ - mob.m_20185_()) * 2.0, spot.f_82480_,
                mob.m_20189_() + (spot.f_82481_ - mob.m_20189_()) * 2.0);
    }
}
