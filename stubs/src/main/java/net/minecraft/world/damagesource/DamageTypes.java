// Stand-in for Minecraft's DamageTypes: keys of vanilla damage types, registered in the built-in damage
// type registry (the eight the mod only tests against have their field names as ids; see notes below).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Magic is named by the mod; of the eight it only tests against it gives no hint, so their ids are
 * their field names. The plainly named ones are the types the stand-in's DamageSources hands out.
 */
public class DamageTypes {
    /** Magic. */
    public static final ResourceKey<DamageType> f_268515_ = register("magic");
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack");
    public static final ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion");
    public static final ResourceKey<DamageType> f_268612_ = register("f_268612_");
    public static final ResourceKey<DamageType> f_268576_ = register("f_268576_");
    public static final ResourceKey<DamageType> f_268722_ = register("f_268722_");
    public static final ResourceKey<DamageType> f_268613_ = register("f_268613_");
    public static final ResourceKey<DamageType> f_268585_ = register("f_268585_");
    public static final ResourceKey<DamageType> f_268469_ = register("f_268469_");
    public static final ResourceKey<DamageType> f_268669_ = register("f_268669_");
    public static final ResourceKey<DamageType> f_268444_ = register("f_268444_");

    private static ResourceKey<DamageType> register(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        BuiltInRegistries.registry(Registries.f_268580_).register(id, new DamageType(path));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }
}
