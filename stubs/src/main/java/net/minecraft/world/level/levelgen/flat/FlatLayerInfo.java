// Stand-in for Minecraft's FlatLayerInfo: one layer of a flat world, a block repeated for some height.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlatLayerInfo {
    private final int height;
    private final BlockState blockState;

    public FlatLayerInfo(int height, Block block) {
        this.height = height;
        this.blockState = block.m_49966_();
    }

    public int height() {
        return height;
    }

    public BlockState blockState() {
        return blockState;
    }
}
