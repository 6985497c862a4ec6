// Stand-in for Minecraft's EntityBlock: a block that carries a block entity, and may hand the level a ticker for it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    // Called by the level when this block is placed, to make its block entity.
    BlockEntity m_142194_(BlockPos pos, BlockState state);

    // Asked by the level once a block entity exists; a non-null ticker runs every level tick.
    default <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
