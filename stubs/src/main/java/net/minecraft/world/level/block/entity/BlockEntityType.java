// Stand-in for Minecraft's BlockEntityType: a kind of block entity, made by its factory for the
// blocks it is valid on.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    /** Makes a block entity of this type at a position. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** A builder for the factory and the blocks the type is valid on. */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<T> factory,
                                                                    Block... validBlocks) {
            return new Builder<>(factory, Set.of(validBlocks));
        }

        /** Builds the type; the data-fixer type argument is not used here (the mod passes null). */
        public BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }

    private final BlockEntitySupplier<T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }
}
