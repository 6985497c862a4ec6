// Stand-in for Minecraft's Goal: one AI behaviour that a GoalSelector starts, ticks and stops,
// holding the control flags (move, look, jump, target) it needs while running.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    public void m_8037_() {
    }

    /** True when the goal wants m_8037_ every tick; otherwise the selector ticks it every other tick. */
    public boolean m_183429_() {
        return false;
    }

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    /** A delay in ticks of this goal's own m_8037_ calls: halved unless it is ticked every tick. */
    protected int m_183277_(int ticks) {
        return m_183429_() ? ticks : m_186073_(ticks);
    }

    /** A delay in game ticks turned into goal-selector updates, which run every other tick. */
    protected static int m_186073_(int ticks) {
        return (ticks + 1) / 2;
    }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
