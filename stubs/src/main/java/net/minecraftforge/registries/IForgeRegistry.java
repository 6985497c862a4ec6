// Stand-in for Forge's IForgeRegistry: Forge's view of one of the game's registries.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    @Nullable
    ResourceLocation getKey(V value);

    ResourceKey<Registry<V>> getRegistryKey();
}
