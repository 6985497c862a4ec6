/*
 * Sets a Mirror Force block from a trap card used on the top face of a block. On the server it
 * checks the player's field slots through FieldSlotManager and places the block facing the player
 * with REVEALED false. It gives the block entity the player as owner and starts the set delay,
 * then plays a sound, reports the delay in seconds and spends one card unless the player has
 * instant build.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.MirrorForceBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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

public class MirrorForceCardItem extends TrapCardItem {
public MirrorForceCardItem(Item.Properties properties) {
super(TrapSubType.NORMAL, properties);
}

    @Override
public InteractionResult m_6225_(UseOnContext context) {
Level level = context.m_43725_();
Player player = context.m_43723_();
if (player == null) return InteractionResult.PASS;
if (context.m_43719_() != Direction.UP) return InteractionResult.PASS;

BlockPos placePos = context.m_8083_().m_7494_();
BlockState existing = level.m_8055_(placePos);
// Unlike the grassland card, only a replaceable block is accepted, so an existing block at that
// spot is never overwritten by this card.
if (!existing.m_247087_()) return InteractionResult.PASS;

if (level.f_46443_) return InteractionResult.SUCCESS;

// A failed slot check returns FAIL before anything is placed or consumed.
if (!FieldSlotManager.checkPlayerSlots((ServerLevel) level, player)) {
            return InteractionResult.FAIL;
        }

        Direction facing = player.m_6350_();
        if (facing.m_122434_().m_122478_()) {
    facing = Direction.NORTH;
}

BlockState state = ModBlocks.MIRROR_FORCE.get().m_49966_()
.m_61124_(MirrorForceBlock.FACING, facing)
.m_61124_(MirrorForceBlock.REVEALED, false);
level.m_7731_(placePos, state, 3);

// Owner and set delay are applied only when the placed position holds a MirrorForceBlockEntity;
// the delay in ticks comes from TrapCardItem, and the chat message shows the same delay in
// seconds.
if (level.m_7702_(placePos) instanceof MirrorForceBlockEntity be) {
be.setOwner(player.m_20148_());
be.beginSet(getSetDelayTicks());
}

Vec3 soundPos = Vec3.m_82512_(placePos);
level.m_6263_(null, soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_,
SoundType.f_56736_.m_56777_(), SoundSource.BLOCKS, 0.8F, 1.4F
);

player.m_213846_(Component.m_237110_(
"message.graveyard_dimension_mod_1786019556.mirror_force_placed",
TrapCardItem.getSetDelaySeconds()
));

ItemStack stack = context.m_43722_();
if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
return InteractionResult.CONSUME;
}

@Override
public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
super.m_7373_(stack, level, tooltip, flag);
tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.mirror_force.desc")
.m_130940_(ChatFormatting.GRAY));
}
}
