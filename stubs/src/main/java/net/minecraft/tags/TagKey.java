// Stand-in for Minecraft's TagKey: names a tag (a named set of registry entries) by its id.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
