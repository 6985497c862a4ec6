// Stand-in for Minecraft's MobEffect: a kind of status effect. While an instance of it is active on
// an entity, each tick it is asked whether to act this tick (m_6584_) and, if so, acts (m_6742_).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** What the effect does to the entity on a tick it acts. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Whether the effect acts on the tick when this many ticks of it remain. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
