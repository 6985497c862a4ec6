// Stand-in for Minecraft's Registry: values by ResourceLocation, in registration order. A defaulted
// registry (items) answers unknown ids with its default entry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's registries freeze after loading and then reject new entries; this one never freezes,
 * so register works at any time.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idByValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds (or replaces) the entry under id and returns the value. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        Holder.Reference<T> old = byId.put(id, new Holder.Reference<>(ResourceKey.m_135785_(key, id), value));
        if (old != null) idByValue.remove(old.m_203334_());
        idByValue.put(value, id);
        return value;
    }

    /**
     * Unknown values give null even when a default id is set, whereas Minecraft's defaulted
     * registries return their default id.
     */
    @Nullable
    public synchronized ResourceLocation m_7981_(T value) {
        return idByValue.get(value);
    }

    @Nullable
    public synchronized T m_7745_(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.m_203334_();
    }

    public synchronized Optional<T> m_6612_(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? Optional.empty() : Optional.of(ref.m_203334_());
    }

    public synchronized Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.m_135782_()));
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> entryKey) {
        return m_203636_(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + entryKey));
    }

    public HolderGetter<T> m_255303_() {
        return this::m_246971_;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::m_203334_).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
