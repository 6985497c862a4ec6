// Stand-in for Minecraft's PathNavigation: where a mob walks to and how fast; no path finding, it steers the
// MoveControl straight at the spot each tick until the mob is there or stops getting closer (stuck).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    /** Distance at which the mob counts as arrived. */
    private static final double ARRIVE_DISTANCE = 1.0;
    /** Every this many ticks the mob must have come half a block closer, or the navigation gives up. */
    private static final int PROGRESS_CHECK_TICKS = 40;
    protected final Mob mob;
    protected final Level level;
    private boolean moving;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean canFloat;
    private int ticksSinceProgressCheck;
    private double lastCheckDistance;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speedModifier;
        this.moving = true;
        this.ticksSinceProgressCheck = 0;
        this.lastCheckDistance = distanceToTarget();
        return true;
    }

    /** Heads for where the entity stands now; call again to follow it as it moves. */
    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    public void m_26573_() {
        moving = false;
    }

    public boolean m_26571_() {
        return !moving;
    }

    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    /** Distance from the mob to the spot it is heading for; flying navigation counts height too. */
    protected double distanceToTarget() {
        double dx = targetX - mob.m_20185_();
        double dz = targetZ - mob.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    protected double targetX() {
        return targetX;
    }

    protected double targetY() {
        return targetY;
    }

    protected double targetZ() {
        return targetZ;
    }

    public void tick() {
        if (!moving) return;
        if (distanceToTarget() <= ARRIVE_DISTANCE) {
            moving = false;
            return;
        }
        if (++ticksSinceProgressCheck >= PROGRESS_CHECK_TICKS) {
            double distance = distanceToTarget();
            if (distance > lastCheckDistance - 0.5) {
                moving = false;
                return;
            }
            ticksSinceProgressCheck = 0;
            lastCheckDistance = distance;
        }
        mob.m_21566_().m_6849_(targetX, targetY, targetZ, speedModifier);
    }
}
