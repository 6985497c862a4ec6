/*
 * Sends the phoenix feather choices from the server to the client and opens PhoenixFeatherScreen
 * with them. It carries three things: the hand that was used, the discardable card entries, and a
 * list of chest item tags. encode writes the hand, then an entry count, then each entry's source,
 * slot and stack, and last the chest list wrapped in a compound. The buffer constructor reads them
 * back in that same order, so a change on one side must be mirrored on the other. handle defers
 * the screen opening to the main thread and runs it only on the client.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.PhoenixFeatherScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.PhoenixFeatherCardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PhoenixFeatherSyncPacket {

    private final InteractionHand hand;
    /**
     * The list is kept as passed or as read, in its original order; the first constructor stores
     * the reference and does not copy it.
     */
    private final List<PhoenixFeatherCardItem.DiscardEntry> discardableCards;
    private final ListTag chestItems;

    public PhoenixFeatherSyncPacket(InteractionHand hand, List<PhoenixFeatherCardItem.DiscardEntry> discardable,
                                    ListTag chestItems) {
        this.hand = hand;
        this.discardableCards = discardable;
        this.chestItems = chestItems;
    }

    public PhoenixFeatherSyncPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
        // The count prefix sizes the list and bounds the loop. Each entry then reads source, slot
        // and stack in exactly the order encode writes them.
        int count = buf.m_130242_();
        this.discardableCards = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int source = buf.m_130242_();
            int slot = buf.m_130242_();
            ItemStack stack = buf.m_130267_();
            this.discardableCards.add(new PhoenixFeatherCardItem.DiscardEntry(source, slot, stack));
        }

        // A null tag falls back to an empty list rather than failing. The list arrives inside a
        // compound because encode sends it wrapped under "items".
        CompoundTag tag = buf.m_130260_();
        // 10 = compound tag type id
        this.chestItems = tag != null ? tag.m_128437_("items", 10) : new ListTag();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(this.hand);
        buf.m_130130_(this.discardableCards.size());
        for (PhoenixFeatherCardItem.DiscardEntry entry : this.discardableCards) {
            buf.m_130130_(entry.source());
            buf.m_130130_(entry.slot());
            buf.m_130055_(entry.snapshot());
        }

        // The wrapper puts the list under the "items" key that the buffer constructor looks up.
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_("items", this.chestItems);
        buf.m_130079_(wrapper);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork moves the screen opening onto the main thread. The nested supplier and the
        // separate ClientHandler class mean the client-only screen code is referenced only when
        // running on the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.handle(this)));
        ctx.setPacketHandled(true);
    }

    public InteractionHand getHand() {
        return this.hand;
    }

    public List<PhoenixFeatherCardItem.DiscardEntry> getDiscardableCards() {
        return this.discardableCards;
    }

    public ListTag getChestItems() {
        return this.chestItems;
    }

    private static final class ClientHandler {
        private static void handle(PhoenixFeatherSyncPacket packet) {
            Minecraft.m_91087_().m_91152_(new PhoenixFeatherScreen(
                    packet.getHand(), packet.getDiscardableCards(), packet.getChestItems()));
        }
    }
}
