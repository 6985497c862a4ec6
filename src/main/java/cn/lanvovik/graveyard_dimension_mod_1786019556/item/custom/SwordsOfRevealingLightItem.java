/*
 * Places a Swords of Revealing Light block, facing the player's horizontal direction, on top of
 * the clicked block. On the server the player's field slots are checked first, the new block
 * entity is given the player as its owner, and the card is consumed unless the player is in
 * creative mode.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.SwordsOfRevealingLightBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SwordsOfRevealingLightItem extends MagicCardItem {

    public SwordsOfRevealingLightItem(Item.Properties properties) {
        super(MagicSubType.CONTINUOUS, properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();

        // Only the top face of a block is accepted.
        if (face != Direction.UP) {
            return InteractionResult.FAIL;
        }

        BlockPos placePos = clickedPos.m_7494_();
        BlockState existingState = level.m_8055_(placePos);
        // The space above must be air or a replaceable block, so nothing solid is overwritten.
        if (!existingState.m_60795_() && !existingState.m_247087_()) {
            return InteractionResult.FAIL;
        }

        // Check the player's field slots
        if (!level.f_46443_ && context.m_43723_() != null
                && !FieldSlotManager.checkPlayerSlots((ServerLevel) level, context.m_43723_())) {
            return InteractionResult.FAIL;
        }

        // Place Swords of Revealing Light facing the player's horizontal direction
        Direction facing = context.m_8125_();
        BlockState blockState = ModBlocks.SWORDS_OF_REVEALING_LIGHT.get().m_49966_()
                .m_61124_(SwordsOfRevealingLightBlock.FACING, facing);
        // Flag 3 updates neighbouring blocks and sends the change to clients.
        level.m_7731_(placePos, blockState, 3);

        // Set owner
        if (!level.f_46443_ && context.m_43723_() != null) {
            // The owner is read from the block entity of the block that was just placed, and only
            // on the server.
            if (level.m_7702_(placePos) instanceof SwordsOfRevealingLightBlockEntity be) {
                be.setOwnerPlayer(context.m_43723_().m_20148_());
            }
        }

        // A null player consumes the card just like a non-creative player.
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }
}
