/*
 * Makes a resurrected mob walk back to the player whose UUID is stored under ResurrectedOwner, but
 * only while its AlliedMonsterState is 0. The goal starts only when that player is found in the
 * mob's level, passes the m_5833_ check, and is at least startDistance away. It runs until
 * navigation finishes or the mob is within stopDistance. While the goal is active the water path
 * cost is 0, and the old cost is put back on stop; the mob looks at the owner and recomputes its
 * path on a short interval.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public class ResurrectedFollowOwnerGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private final float stopDistance;
    private final float startDistance;
    /**
     * Set by the start check and cleared on stop; the tick and continue check rely on it being
     * non-null in between.
     */
    private LivingEntity owner;
    private int timeToRecalcPath;
    /**
     * The saved water path cost, restored on stop so the zero cost does not outlive the goal.
     */
    private float oldWaterCost;

    public ResurrectedFollowOwnerGoal(Mob mob, double speedModifier, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private UUID getOwnerUUID() {
        // Returns null when the key is absent, which makes the start check fail.
        if (mob.getPersistentData().m_128403_("ResurrectedOwner")) {
            return mob.getPersistentData().m_128342_("ResurrectedOwner");
        }
        return null;
    }

    @Override
    public boolean m_8036_() {
        // AlliedMonsterState == 0 = FOLLOWING
        int state = mob.getPersistentData().m_128451_("AlliedMonsterState");
        if (state != 0) return false;

        UUID ownerId = getOwnerUUID();
        if (ownerId == null) return false;
        
        this.owner = this.mob.m_9236_().m_46003_(ownerId);
        if (owner == null || owner.m_5833_()) return false;
        // Squared distances are compared here: with startDistance 10, the goal starts only when
        // the owner is at least 10 blocks away (squared distance 100).
        if (mob.m_20280_(owner) < (double)(this.startDistance * this.startDistance)) return false;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // The goal ends once navigation reports it is done, even if the owner is still far away;
        // the start check can then start it again.
        if (this.mob.m_21573_().m_26571_()) return false;
        return !(this.mob.m_20280_(this.owner) <= (double)(this.stopDistance * this.stopDistance));
    }

    @Override
    public void m_8056_() {
        // Zero makes the first tick compute a path at once.
        this.timeToRecalcPath = 0;
        this.oldWaterCost = this.mob.m_21439_(BlockPathTypes.WATER);
        this.mob.m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    @Override
    public void m_8041_() {
        this.owner = null;
        this.mob.m_21573_().m_26573_();
        this.mob.m_21441_(BlockPathTypes.WATER, this.oldWaterCost);
    }

    @Override
    public void m_8037_() {
        this.mob.m_21563_().m_24960_(this.owner, 10.0F, (float)this.mob.m_8132_());
        // When the counter runs out, the path to the owner is recomputed and the counter is reset
        // from m_183277_(10).
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = this.m_183277_(10);
            this.mob.m_21573_().m_5624_(this.owner, this.speedModifier);
        }
    }
}
