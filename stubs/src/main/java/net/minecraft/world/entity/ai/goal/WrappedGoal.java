// Stand-in for Minecraft's WrappedGoal: a goal with its priority in a GoalSelector and whether it is running.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal m_26015_() {
        return goal;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    @Override
    public void m_8056_() {
        if (running) return;
        running = true;
        goal.m_8056_();
    }

    @Override
    public void m_8041_() {
        if (!running) return;
        running = false;
        goal.m_8041_();
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public boolean m_183429_() {
        return goal.m_183429_();
    }

    /**
     * Unlike Minecraft's wrapper, this one does not pass m_7021_ on to the inner goal, so calling
     * it on the wrapper leaves these flags unchanged.
     */
    @Override
    public EnumSet<Flag> getFlags() {
        return goal.getFlags();
    }
}
