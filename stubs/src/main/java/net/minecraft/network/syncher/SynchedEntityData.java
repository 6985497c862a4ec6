// Stand-in for Minecraft's SynchedEntityData: a plain per-entity value store keyed by accessor.
// Ids are handed out per entity class, after those of its superclasses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: a new accessor for the class, numbered after its superclasses' entries */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = nextId(owner);
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int nextId(Class<?> c) {
        if (c == null) return 0;
        Integer n = NEXT_ID.get(c);
        return n != null ? n : nextId(c.getSuperclass());
    }

    /** define: the entry's starting value */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.getId()))
            throw new IllegalArgumentException("Duplicate id " + key.getId() + " for " + entity.getClass());
        values.put(key.getId(), value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId()))
            throw new IllegalArgumentException("Unknown data id " + key.getId() + " for " + entity.getClass());
        return (T) values.get(key.getId());
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.getId()))
            throw new IllegalArgumentException("Unknown data id " + key.getId() + " for " + entity.getClass());
        values.put(key.getId(), value);
    }
}
