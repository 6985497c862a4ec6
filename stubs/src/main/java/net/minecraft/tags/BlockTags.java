// Stand-in for Minecraft's BlockTags: the block tags the mod names.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** the blocks that burn forever in the overworld (a dimension type's infiniburn tag) */
    public static final TagKey<Block> f_13058_ = new TagKey<>(ResourceLocation.withDefaultNamespace("infiniburn_overworld"));
}
