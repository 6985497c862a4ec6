// Stand-in for Minecraft's MobEffectInstance: an effect on an entity with its remaining duration and
// amplifier; each tick it lets the effect act (when the effect asks to) and counts down.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect getEffect() {
        return effect;
    }

    /** One tick on the entity: the effect acts if it asks to, then a tick is used up. False once it has run out. */
    public boolean tick(LivingEntity entity) {
        if (duration <= 0) return false;
        if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
        duration--;
        return duration > 0;
    }
}
