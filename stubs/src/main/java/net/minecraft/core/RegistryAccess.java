// Stand-in for Minecraft's RegistryAccess: the registries a server (and its levels) sees, the
// data-driven ones (dimension types, structures, damage types, ...) plus the built-in ones.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** The registry named by key: built-in, or this access's own one (made empty on first use). */
    @SuppressWarnings("unchecked")
    public synchronized <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        if (BuiltInRegistries.has(key)) {
            return BuiltInRegistries.registry((ResourceKey<Registry<E>>) key);
        }
        return (Registry<E>) registries.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<E>>) key, null));
    }

    @Override
    public <T> Registry<T> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return m_175515_(key);
    }
}
