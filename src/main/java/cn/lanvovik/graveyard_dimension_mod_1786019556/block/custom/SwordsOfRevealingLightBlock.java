/*
 * Implements a facing block with a SwordsOfRevealingLightBlockEntity, ticked through the static
 * tick method only when f_46443_ is false and the requested type is SWORDS_OF_REVEALING_LIGHT. The
 * entity is notified about removal along two separate paths. When a player acts on the block,
 * onBlockBroken runs before super. When a different block replaces this one, releaseMobsOnRemove
 * runs before super, while the entity can still be looked up at pos.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class SwordsOfRevealingLightBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public SwordsOfRevealingLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state and uses the context's direction unchanged, as
        // GrasslandFieldBlock does.
        return m_49966_().m_61124_(FACING, context.m_8125_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SwordsOfRevealingLightBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Uses the same ticker choice as MirrorForceBlock. Any other type, or a set f_46443_, gets
        // null and so does not tick.
        return level.f_46443_ ? null : createTickerHelper(type, ModBlockEntities.SWORDS_OF_REVEALING_LIGHT.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                        SwordsOfRevealingLightBlockEntity.tick(tickLevel, tickPos, tickState, blockEntity));
    }

    // Hands out the ticker only when the requested type is this block's entity type.
    @SuppressWarnings("unchecked")
    protected static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
            BlockEntityType<A> candidate, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
        // Identity comparison of type objects. A match makes the unchecked cast sound, and a
        // mismatch returns null.
        return expected == candidate ? (BlockEntityTicker<A>) (BlockEntityTicker<?>) ticker : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returns MODEL for every state, regardless of FACING.
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The check is written from the old state's side, while the other blocks in this package
        // test newState; either way, only a replacement by a different block notifies the entity.
        // This path has no f_46443_ or ServerLevel guard, so it runs on whichever side calls it.
        if (!state.m_60713_(newState.m_60734_())) {
            // Looked up before super runs, for the same reason noted in MirrorForceBlock. After
            // super, the entity at pos is gone.
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof SwordsOfRevealingLightBlockEntity swordsBlockEntity) {
                // A null or unrelated entity fails the pattern above, so no mobs are released.
                swordsBlockEntity.releaseMobsOnRemove();
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs before super, so onBlockBroken sees the entity while it is still in place. Like the
        // removal path, this has no side check, and an entity of another type is skipped.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof SwordsOfRevealingLightBlockEntity swordsBlockEntity) {
            swordsBlockEntity.onBlockBroken();
        }
        super.m_5707_(level, pos, state, player);
    }
}
