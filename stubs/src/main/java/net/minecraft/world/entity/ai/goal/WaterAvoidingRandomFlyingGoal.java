// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal: a random stroll through the air, to a
// spot within eight blocks sideways and a few up or down, never below the ground surface.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        double x = mob.m_20185_() + mob.m_217043_().m_188503_(17) - 8;
        double z = mob.m_20189_() + mob.m_217043_().m_188503_(17) - 8;
        double y = mob.m_20186_() + mob.m_217043_().m_188503_(7) - 3;
        int ground = mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
        return new Vec3(x, Math.max(y, ground + 1.0), z);
    }
}
