/*
 * Implements a horizontally facing block backed by GrasslandFieldManager. It stores a FACING taken
 * from the placement context and returns the GRASSLAND item when asked for an item stack. When a
 * player acts on it and the manager reports a field at that position, the player receives a
 * translated message. When a different block replaces it, the manager is told to break the field
 * at that position; both of these steps happen only when f_46443_ is false.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GrasslandFieldManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class GrasslandFieldBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public GrasslandFieldBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces NORTH, and placement replaces that with the context's direction.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state and uses the context's direction unchanged, whereas
        // MirrorForceBlock passes it through m_122424_ first.
        return m_49966_().m_61124_(FACING, context.m_8125_());
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(ModItems.GRASSLAND.get());
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // super runs first, so the message is sent after the base handling.
        super.m_5707_(level, pos, state, player);
        // Requires f_46443_ to be false and a ServerPlayer. fieldAt is called with the level cast
        // to ServerLevel, and a null result means no field is tracked at pos, so no message is
        // sent.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && GrasslandFieldManager.fieldAt((ServerLevel) level, pos) != null) {
            serverPlayer.m_213846_(
                    Component.m_237115_("message.graveyard_dimension_mod_1786019556.grassland_restored"));
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.m_6810_(state, level, pos, newState, isMoving);
        // The field is broken only when newState fails the m_60713_ check against the old state's
        // block. A state change that keeps this block, such as a new FACING, therefore leaves the
        // field alone.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && !newState.m_60713_(state.m_60734_())) {
            GrasslandFieldManager.breakFieldAt(serverLevel, pos);
        }
    }
}
