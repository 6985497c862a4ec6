// Stand-in for Minecraft's FlyingMoveControl: moves a flying mob straight through the air toward
// the wanted spot at its flying speed (movement speed when it has none).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * hoversInPlace is stored but never read in this stub, while in Minecraft a mob built without it
 * regains gravity once it has no spot to fly to.
 */
public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20186_();
        double dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0E-4) return;
        double speed = mob.m_21051_(Attributes.f_22280_) != null ? speed(Attributes.f_22280_) : speed(Attributes.f_22279_);
        double step = Math.min(speed, dist);
        if (dx * dx + dz * dz > 1.0E-8) {
            float wantedYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            float turn = Math.max(-maxTurn, Math.min(maxTurn, wrapDegrees(wantedYaw - mob.m_146908_())));
            mob.setYRot(mob.m_146908_() + turn);
        }
        mob.m_6478_(MoverType.SELF, new Vec3(dx / dist * step, dy / dist * step, dz / dist * step));
    }
}
