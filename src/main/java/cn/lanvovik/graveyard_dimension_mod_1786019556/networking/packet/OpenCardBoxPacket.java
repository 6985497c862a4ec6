/*
 * Client-to-server message with no payload. It finds the first Card Box in the sender's inventory
 * and opens a CardBoxContainer for that slot, titled with the stack's name. The slot index is
 * written as extra data so the client menu knows which slot to show.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/** C→S: opens the first Card Box in the sender's inventory, as using the box does. */
public class OpenCardBoxPacket {

    /**
     * Empty payload: encode writes nothing and the buffer constructor reads nothing.
     */
    public OpenCardBoxPacket() {}

    public OpenCardBoxPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // A negative index means no box was found, and then nothing opens.
            int slotIndex = CardBoxItem.findCardBoxInInventory(player);
            if (slotIndex < 0) return;
            // The lambda closes over slotIndex, so the server menu and the extra data use the same
            // slot.
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (id, inv, p) -> new CardBoxContainer(id, inv, slotIndex),
                    player.m_150109_().m_8020_(slotIndex).m_41786_()), buf -> buf.writeInt(slotIndex));
        });
        ctx.setPacketHandled(true);
    }
}
