// Stand-in for Minecraft's MoveControl: the spot a mob was told to move to this tick; its tick
// walks the mob toward it on the ground at its movement speed times the speed modifier.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.hasWanted = true;
    }

    /** Moves the mob one tick toward the wanted spot; the spot must be set again for the next tick. */
    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4) return;
        double step = Math.min(speed(Attributes.f_22279_), dist);
        mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.m_6478_(MoverType.SELF, new Vec3(dx / dist * step, 0.0, dz / dist * step));
    }

    /** Blocks per tick: the attribute's value (0 when the mob lacks it) times the speed modifier. */
    protected double speed(Attribute attribute) {
        AttributeInstance instance = mob.m_21051_(attribute);
        return (instance != null ? instance.getValue() : 0.0) * speedModifier;
    }

    /** Degrees brought into -180..180. */
    static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
