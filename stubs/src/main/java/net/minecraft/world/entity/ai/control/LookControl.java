// Stand-in for Minecraft's LookControl: the point a mob was told to look at this tick; its tick
// turns the mob's yaw and pitch toward it, by at most the given degrees per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private boolean hasWanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, 10.0F, (float) mob.m_8132_());
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.hasWanted = true;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float wantedYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            float turn = Math.max(-yMaxRotSpeed, Math.min(yMaxRotSpeed,
                    MoveControl.wrapDegrees(wantedYaw - mob.m_146908_())));
            // This stub turns the whole body's yaw, while Minecraft's look control turns only the
            // head.
            mob.setYRot(mob.m_146908_() + turn);
        }
        float wantedPitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        // Pitch jumps straight to the clamped angle here, while Minecraft turns it toward the
        // wanted pitch by at most xMaxRotAngle per tick.
        mob.setXRot(Math.max(-xMaxRotAngle, Math.min(xMaxRotAngle, wantedPitch)));
    }
}
