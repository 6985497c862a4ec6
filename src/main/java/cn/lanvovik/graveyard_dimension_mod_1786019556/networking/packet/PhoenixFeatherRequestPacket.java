/*
 * Starts the Phoenix Feather selection on the server. On the server thread, handle checks in order
 * that the named hand holds a PhoenixFeatherCardItem, that card use is active, that there are
 * discardable entries and that the own-side graveyard yields chest items. The first check that
 * fails sends the player a translated message and stops. When all four pass, the server replies
 * with a PhoenixFeatherSyncPacket carrying the hand, the discardable entries and the chest items.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.PhoenixFeatherCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** C2S request to start the Phoenix Feather selection. */
public class PhoenixFeatherRequestPacket {
    private final InteractionHand hand;

    public PhoenixFeatherRequestPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public PhoenixFeatherRequestPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(this.hand);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // The stack is read from the hand named in the packet, so a feather held in the other
            // hand fails the check below.
            ItemStack held = player.m_21120_(this.hand);
            // An empty stack or any other item gets the no-feather message.
            if (held.m_41619_() || !(held.m_41720_() instanceof PhoenixFeatherCardItem)) {
                player.m_213846_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.phoenix_no_feather"));
                return;
            }
            // Runs after the item check, so a player holding no feather sees the no-feather
            // message instead of the duel message.
            if (!ModForgeEvents.isCardUseActive(player)) {
                player.m_213846_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.card_needs_duel"));
                return;
            }
            // The held stack is passed in along with the player, so the entries are collected in
            // relation to this particular feather.
            List<PhoenixFeatherCardItem.DiscardEntry> discardable =
                    PhoenixFeatherCardItem.collectDiscardableEntries(player, held);
            if (discardable.isEmpty()) {
                player.m_213846_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.phoenix_no_cards"));
                return;
            }
            // The level is only used as a gate. When no own-side graveyard level is found, the
            // list stays empty and the player gets the no-chest-cards message.
            ServerLevel ownGraveyard = ModDimensions.graveyardLevel(player.m_20194_(), GraveyardSide.OWN);
            ListTag chestItems = ownGraveyard != null
                    ? PhoenixFeatherCardItem.collectGraveyardChestItems(player)
                    : new ListTag();
            if (chestItems.isEmpty()) {
                player.m_213846_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.phoenix_no_chest_cards"));
                return;
            }
            // Sent only after all four checks pass, so the client never receives an empty discard
            // list or an empty chest list.
            ModMessages.sendToPlayer(new PhoenixFeatherSyncPacket(this.hand, discardable, chestItems), player);
        });
        ctx.setPacketHandled(true);
    }
}
