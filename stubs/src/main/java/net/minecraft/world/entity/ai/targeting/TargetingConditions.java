// Stand-in for Minecraft's TargetingConditions: the test a mob applies before targeting an entity
// (not itself, alive, not a spectator, not allied to it).
package net.minecraft.world.entity.ai.targeting;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    public static final TargetingConditions f_26872_ = new TargetingConditions();

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (target == attacker || !target.m_6084_() || target.m_5833_()) return false;
        return attacker == null || !attacker.m_7307_(target);
    }
}
