/*
 * A block that holds a GraveyardChestBlockEntity and opens that entity's menu on right-click. On
 * the client the click returns SUCCESS at once and nothing else happens. On the server the entity
 * is sent to NetworkHooks.openScreen with the block position, which is written to the screen's
 * extra data.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * 墓地宝箱：存放送入墓地的卡牌，右键打开其 54 格箱子界面。
 */
public class GraveyardChestBlock extends Block implements EntityBlock {

    public GraveyardChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Gives every placed chest its own block entity; this is where the cards it stores live.
     */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GraveyardChestBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client only acknowledges the click; the menu is opened by the server and mirrored to
        // the client.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Opens only when the entity at pos is the chest and the player is a ServerPlayer.
        // Otherwise nothing opens, but the click is still consumed.
        if (level.m_7702_(pos) instanceof GraveyardChestBlockEntity chest && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, chest, pos);
        }
        // CONSUME whether or not a screen was opened.
        return InteractionResult.CONSUME;
    }
}
