/*
 * Defines a harmful effect with color 0xB22222. m_6584_ returns true only for durations divisible
 * by 20 (40 yes, 39 no). m_6742_ acts only when the level's f_46443_ flag is false and deals 1 +
 * amplifier damage, so amplifier 2 deals 3.0.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 流血效果：每秒对受术者造成伤害
 */
public class BleedingEffect extends MobEffect {
    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0xB22222);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!entity.m_9236_().f_46443_) {
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0f + amplifier);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }
}
