// Stand-in for Minecraft's MobEffects: the vanilla effects the mod names, registered in the
// built-in mob effect registry under their vanilla ids.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    /** Blindness. */
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));

    private static MobEffect register(String id, MobEffect effect) {
        ResourceKey<Registry<MobEffect>> key = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect"));
        return BuiltInRegistries.registry(key).register(ResourceLocation.withDefaultNamespace(id), effect);
    }
}
