// Stand-in for Minecraft's HolderLookup: Provider gives access to a set of registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        /** The registry named by key. */
        <T> Registry<T> registry(ResourceKey<? extends Registry<? extends T>> key);
    }
}
