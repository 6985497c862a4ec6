// Stand-in for Minecraft's GoalSelector: a mob's prioritised goals; every other tick it stops goals that can't
// continue and starts usable ones whose flags are free, and ticks running goals (every tick if they ask).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private int tickCount;

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (filter.test(wrapped.m_26015_())) {
                stop(wrapped);
                availableGoals.remove(wrapped);
            }
        }
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    /** Runs one game tick of the goals (called by the mob's AI step). */
    public void tick() {
        boolean update = tickCount++ % 2 == 0;
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        sorted.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        if (update) {
            for (WrappedGoal wrapped : sorted) {
                if (wrapped.isRunning() && !wrapped.m_8045_()) stop(wrapped);
            }
            for (WrappedGoal wrapped : sorted) {
                if (wrapped.isRunning() || !availableGoals.contains(wrapped) || !flagsFreeFor(wrapped)) continue;
                if (!wrapped.m_8036_()) continue;
                for (Goal.Flag flag : wrapped.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null) stop(holder);
                    lockedFlags.put(flag, wrapped);
                }
                wrapped.m_8056_();
            }
        }
        for (WrappedGoal wrapped : sorted) {
            if (wrapped.isRunning() && (update || wrapped.m_183429_())) wrapped.m_8037_();
        }
    }

    private boolean flagsFreeFor(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            // Any holder with a lower priority number blocks the start here, while Minecraft also
            // keeps a holder whose goal says it can't be interrupted.
            if (holder != null && holder.getPriority() <= wrapped.getPriority()) return false;
        }
        return true;
    }

    private void stop(WrappedGoal wrapped) {
        wrapped.m_8041_();
        lockedFlags.values().removeIf(holder -> holder == wrapped);
    }
}
