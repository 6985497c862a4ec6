// Stand-in for Minecraft's DamageSources: makes the damage sources of common kinds of hit, typed
// from the damage type registry.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSources() {
    }

    private static Holder<DamageType> type(ResourceKey<DamageType> key) {
        return BuiltInRegistries.registry(Registries.f_268580_).m_246971_(key);
    }

    /** Damage with no entity behind it. */
    public DamageSource m_269425_() {
        return new DamageSource(type(DamageTypes.GENERIC), null, null);
    }

    /** A mob hitting in melee. */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(type(DamageTypes.MOB_ATTACK), mob);
    }

    /** A sonic blast from the entity. */
    public DamageSource m_269285_(Entity entity) {
        return new DamageSource(type(DamageTypes.SONIC_BOOM), entity);
    }

    /** An explosion: the exploding entity (may be null) and the one responsible for it. */
    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(type(DamageTypes.EXPLOSION), causing, direct);
    }
}
