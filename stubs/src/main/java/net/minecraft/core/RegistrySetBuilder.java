// Stand-in for Minecraft's RegistrySetBuilder: a list of registry bootstraps (code that registers a
// registry's entries), run in order against a set of registries.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;

public class RegistrySetBuilder {
    private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        void run(HolderLookup.Provider provider) {
            Registry<T> registry = provider.registry(key);
            bootstrap.run(new BootstapContext<T>() {
                @Override
                public Holder.Reference<T> m_255272_(ResourceKey<T> entryKey, T value) {
                    registry.register(entryKey.m_135782_(), value);
                    return registry.m_246971_(entryKey);
                }

                @Override
                public <S> HolderGetter<S> m_255420_(ResourceKey<? extends Registry<? extends S>> registryKey) {
                    return provider.<S>registry(registryKey).m_255303_();
                }
            });
        }
    }

    private final List<Entry<?>> entries = new ArrayList<>();

    public <T> RegistrySetBuilder m_254916_(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new Entry<>(key, bootstrap));
        return this;
    }

    /** Runs every bootstrap, in the order added, registering into provider's registries. */
    public void bootstrapInto(HolderLookup.Provider provider) {
        for (Entry<?> entry : entries) entry.run(provider);
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstapContext<T> context);
    }
}
