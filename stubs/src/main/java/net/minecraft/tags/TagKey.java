// Stand-in for Minecraft's TagKey: names a tag (a named set of registry entries) by its id.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;

    public TagKey(ResourceLocation location) { this.location = location; }
}
