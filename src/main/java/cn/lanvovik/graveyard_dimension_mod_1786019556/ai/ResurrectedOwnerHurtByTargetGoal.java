/*
 * Sets the resurrected mob's attack target to the entity that m_21188_ reports for its owner, the
 * player found by the UUID stored under ResurrectedOwner. The start check fires only when three
 * things hold. The owner's m_21213_ timestamp must differ from the one saved at the last start,
 * the entity must pass the inherited m_26150_ test, and the entity must be neither the owner nor
 * allied with them through m_7307_. Start records the timestamp, so the same event does not
 * trigger the goal twice.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public class ResurrectedOwnerHurtByTargetGoal extends TargetGoal {
    private final Mob mob;
    private LivingEntity ownerLastHurtBy;
    /**
     * The owner's timestamp from the last start; it begins at 0.
     */
    private int timestamp;

    public ResurrectedOwnerHurtByTargetGoal(Mob mob) {
        super(mob, false);
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    private UUID getOwnerUUID() {
        if (mob.getPersistentData().m_128403_("ResurrectedOwner")) {
            return mob.getPersistentData().m_128342_("ResurrectedOwner");
        }
        return null;
    }

    @Override
    public boolean m_8036_() {
        UUID ownerId = getOwnerUUID();
        if (ownerId == null) return false;
        
        Player owner = this.mob.m_9236_().m_46003_(ownerId);
        if (owner == null) return false;
        
        this.ownerLastHurtBy = owner.m_21188_();
        int lastHurtTimestamp = owner.m_21213_();
        // The tests short-circuit in order, so isOwnerOrSameTeam only runs on an entity that
        // passed m_26150_.
        return lastHurtTimestamp != this.timestamp && this.m_26150_(this.ownerLastHurtBy, TargetingConditions.f_26872_) && !isOwnerOrSameTeam(this.ownerLastHurtBy, owner);
    }
    
    private boolean isOwnerOrSameTeam(LivingEntity target, Player owner) {
        if (target == owner) return true;
        if (target.m_7307_(owner)) return true;
        return false;
    }

    @Override
    public void m_8056_() {
        this.mob.m_6710_(this.ownerLastHurtBy);
        // The owner is looked up again, and if the owner is no longer found the timestamp stays as
        // it was.
        Player owner = this.mob.m_9236_().m_46003_(getOwnerUUID());
        if (owner != null) {
            this.timestamp = owner.m_21213_();
        }
        super.m_8056_();
    }
}
