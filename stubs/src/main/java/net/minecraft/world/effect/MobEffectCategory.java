// Stand-in for Minecraft's MobEffectCategory: whether an effect is good or bad for its bearer.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    HARMFUL
}
