/*
 * Wraps the inherited water-avoiding random stroll so that it only starts, and only keeps running,
 * while the mob's persistent AlliedMonsterState integer equals 2.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

/**
 * 盟友怪物空闲漫游：随机走动。
 * 仅在 persistent data 中 AlliedMonsterState == 2 时生效。
 */
public class AlliedMonsterPatrolGoal extends WaterAvoidingRandomStrollGoal {

    private final Mob mob;

    public AlliedMonsterPatrolGoal(Mob mob, double speedModifier) {
        // The cast means the mob passed in must be a PathfinderMob; any other Mob throws
        // ClassCastException here.
        super((PathfinderMob) mob, speedModifier);
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        if (mob.getPersistentData().m_128451_("AlliedMonsterState") != 2) return false;
        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        // The state is checked again on each continue check, so a state change ends a stroll
        // already under way instead of only blocking new ones.
        if (mob.getPersistentData().m_128451_("AlliedMonsterState") != 2) return false;
        return super.m_8045_();
    }
}
