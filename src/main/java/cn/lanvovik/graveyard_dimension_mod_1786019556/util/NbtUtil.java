package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

/**
 * NBT read helpers that tolerate a missing tag or key.
 */
public final class NbtUtil {

    private NbtUtil() {}

    /**
     * Reads an optional UUID, or returns {@code null} when the tag is null
     * or holds no UUID under {@code key}.
     */
    @Nullable
    public static UUID getUUIDOrNull(@Nullable CompoundTag tag, String key) {
        // Presence is checked first, so a missing key yields null instead of being read.
        if (tag != null && tag.m_128403_(key)) {
            return tag.m_128342_(key);
        }
        return null;
    }
}
