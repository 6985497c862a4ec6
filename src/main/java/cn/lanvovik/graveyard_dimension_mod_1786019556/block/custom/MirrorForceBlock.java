/*
 * Implements a facing block with a REVEALED flag and a MirrorForceBlockEntity at its position.
 * Ticking goes through the static MirrorForceBlockEntity.tick, and only when f_46443_ is false and
 * the requested type is MIRROR_FORCE. REVEALED drives the per-state value set in ModBlocks, 15 or
 * 4. When a different block replaces this one in a ServerLevel, the entity is told to send its
 * card to the graveyard.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

public class MirrorForceBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Stored under the name "revealed". It is false in the default state, and placement does not
     * set it, so a newly placed block starts unrevealed.
     */
    public static final BooleanProperty REVEALED = BooleanProperty.m_61465_("revealed");

    public MirrorForceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(REVEALED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, REVEALED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Because this starts from the default state, REVEALED stays false here. Only FACING is
        // taken from the context, after m_122424_ is applied to the context's direction.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MirrorForceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // When f_46443_ is set, or the requested type is anything other than MIRROR_FORCE, null is
        // returned, meaning no ticker. This means the lambda only ever receives a
        // MirrorForceBlockEntity.
        return level.f_46443_ ? null : createTickerHelper(type, ModBlockEntities.MIRROR_FORCE.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                        MirrorForceBlockEntity.tick(tickLevel, tickPos, tickState, blockEntity));
    }

    // Hands out the ticker only when the requested type is this block's entity type.
    @SuppressWarnings("unchecked")
    private static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
            BlockEntityType<A> candidate, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
        // Compares the two type objects by identity. Only a match makes the unchecked cast sound,
        // because A and E are then the same type at runtime; a mismatch returns null.
        return expected == candidate ? (BlockEntityTicker<A>) (BlockEntityTicker<?>) ticker : null;
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(ModItems.MIRROR_FORCE.get());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Looked up first, since super removes the block entity.
        BlockEntity blockEntity = level.m_7702_(pos);
        // The entity reference fetched above stays usable after this call, even though the block
        // has left the world.
        super.m_6810_(state, level, pos, newState, isMoving);
        // Skipped on the f_46443_ side, and skipped when newState still passes m_60713_ for the
        // old block, so a change to FACING or REVEALED does not send the card.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && !newState.m_60713_(state.m_60734_())) {
            // A null or unrelated lookup result fails this pattern match, so nothing is sent.
            if (blockEntity instanceof MirrorForceBlockEntity mirrorBlockEntity) {
                mirrorBlockEntity.sendCardToGraveyard(serverLevel);
            }
        }
    }
}
