// Stand-in for Minecraft's HolderGetter: looks up registry entries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** Throws when the key has no entry. */
    Holder.Reference<T> m_255043_(ResourceKey<T> key);
}
