/*
 * Places a grassland field block from a card used on the top face of a block, with all changes
 * made on the server. Use checks the space above the clicked block, clears overlapping fields
 * through GrasslandFieldManager, and sets the block facing the player's horizontal direction. It
 * then plays two sounds, registers the new field with the manager and spends one card unless the
 * player has instant build. The tooltip adds a description after the lines MagicCardItem writes.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.GrasslandFieldBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GrasslandFieldManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class GrasslandCardItem extends MagicCardItem {
public GrasslandCardItem(Item.Properties properties) {
// Registered as a FIELD magic card, so the inherited tooltip shows the field subtype line.
super(MagicSubType.FIELD, properties);
}

    @Override
public InteractionResult m_6225_(UseOnContext context) {
Level level = context.m_43725_();
Player player = context.m_43723_();
if (player == null) return InteractionResult.PASS;
// Only a click on the top face counts, because the field goes into the position directly above the
// clicked block.
if (context.m_43719_() != Direction.UP) return InteractionResult.PASS;

        BlockPos placePos = context.m_8083_().m_7494_();
        BlockState existing = level.m_8055_(placePos);
        // The target must be replaceable or already a grassland field, so a field can be put down
        // again over an existing one.
        if (!(existing.m_247087_() || existing.m_60713_(ModBlocks.GRASSLAND_FIELD.get()))) {
            return InteractionResult.PASS;
        }

        // The client returns SUCCESS without changing anything; placement, messages and item use
        // happen on the server.
        if (level.f_46443_) {
    return InteractionResult.SUCCESS;
}

ServerLevel serverLevel = (ServerLevel) level;
        // Runs before the new block is set and before createField registers this position; a count
        // above zero adds the second chat message below.
        int replaced = GrasslandFieldManager.replaceOverlapping(serverLevel, placePos);

        Direction cardFacing = player.m_6350_();
        // A vertical facing falls back to NORTH, keeping FACING on the horizontal plane.
        if (cardFacing.m_122434_().m_122478_()) {
    cardFacing = Direction.NORTH;
}
BlockState fieldState = ModBlocks.GRASSLAND_FIELD.get().m_49966_()
.m_61124_(GrasslandFieldBlock.FACING, cardFacing);
// Flag 3 updates neighbours and sends the change to clients.
level.m_7731_(placePos, fieldState, 3);

Vec3 soundPos = Vec3.m_82512_(placePos);
level.m_6263_(null, soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_,
SoundType.f_56740_.m_56777_(), SoundSource.BLOCKS, 1.0F, 0.8F
);
level.m_6263_(null, soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_,
SoundEvents.f_144243_, SoundSource.BLOCKS, 1.2F, 1.0F
);

        GrasslandFieldManager.createField(serverLevel, placePos);

        player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.grassland_placed"));
        if (replaced > 0) {
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.grassland_replaced"));
        }

        ItemStack stack = context.m_43722_();
        // Players with instant build (creative) keep the card; others lose one from the stack.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
return InteractionResult.CONSUME;
}

    @Override
public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
super.m_7373_(stack, level, tooltip, flag);
tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.grassland.desc").m_130940_(ChatFormatting.GRAY));
}
}
