// Stand-in for Minecraft's FlyingPathNavigation: navigation for flying mobs, heading straight
// through the air (height counts towards arriving); door settings are kept as set.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26440_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void m_26443_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    @Override
    protected double distanceToTarget() {
        double dx = targetX() - mob.m_20185_();
        double dy = targetY() - mob.m_20186_();
        double dz = targetZ() - mob.m_20189_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
