/*
 * A Monster Reborn card that holds one per stack. Using it on the client sends a
 * RequestGraveyardMobsPacket naming the hand. The server-side use does nothing here, so any choice
 * and use of the card happens after that request.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestGraveyardMobsPacket;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 死者苏生（Monster Reborn）：从三个墓地中选一只怪兽特殊召唤为己方。
 * The mob is chosen through a server round trip; the client only sends the request.
 */
public class MonsterRebornCardItem extends MagicCardItem {

    public MonsterRebornCardItem(Item.Properties properties) {
        // A normal magic card limited to a stack of one.
        super(MagicSubType.NORMAL, properties.m_41487_(1));
        // Makes the card show the special summon hint from MagicCardItem.
        this.showsSpecialSummonHint = true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the client sends; this keeps one request per click, not one from each side.
        if (level.f_46443_) {
            ModMessages.sendToServer(new RequestGraveyardMobsPacket(hand));
        }
        // The stack is returned unchanged; nothing is used up here.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
