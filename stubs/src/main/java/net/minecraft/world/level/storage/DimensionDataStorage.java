// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name. save() writes the
// changed data into tags (kept in memory), which are loaded again when the data is next asked for.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** The data under name: from the cache, else loaded from its saved tag, else newly created. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? loader.apply(tag.m_128469_("data")) : factory.get();
            cache.put(name, data);
        }
        return data;
    }

    /** Writes every changed data into its tag. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            saved.put(e.getKey(), file);
            e.getValue().setDirty(false);
        }
    }

    /** Forgets the loaded data objects (as a reload would), so the next request loads them from the saved tags. */
    public void unloadAll() {
        cache.clear();
    }
}
