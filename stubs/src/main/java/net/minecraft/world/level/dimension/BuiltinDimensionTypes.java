// Stand-in for Minecraft's BuiltinDimensionTypes: the ids of the vanilla dimension effects the mod names.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public class BuiltinDimensionTypes {
    public static final ResourceLocation f_223542_ = ResourceLocation.withDefaultNamespace("overworld");
}
