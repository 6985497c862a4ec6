// Stand-in for Minecraft's BlockEntity: extra data and logic attached to one block position of a
// level; saves and loads its data through CompoundTags.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** Reads this block entity's data from the tag. */
    public void m_142466_(CompoundTag tag) {
    }

    /** Writes this block entity's data into the tag. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** Marks this block entity as changed; the stand-in saves no chunks, so nothing follows. */
    public void m_6596_() {
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public void setLevel(Level level) {
        this.f_58857_ = level;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }
}
