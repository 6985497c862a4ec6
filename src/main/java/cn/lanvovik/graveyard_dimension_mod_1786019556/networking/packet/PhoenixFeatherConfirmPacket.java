/*
 * Carries the player's Phoenix Feather choices to the server: the hand holding the card, a discard
 * index, a retrieve index, a discard key and a retrieve marker. On the server thread, handle skips
 * packets without a sender and otherwise passes all five values unchanged to
 * PhoenixFeatherCardItem.performFeatherLogic. The buffer constructor reads the fields in exactly
 * the order encode writes them.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.PhoenixFeatherCardItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

/** C2S selection made on the Phoenix Feather screen. */
public class PhoenixFeatherConfirmPacket {
    private final InteractionHand hand;
    private final int discardIdx;
    private final int retrieveIdx;
    private final String discardKey;
    private final String retrieveMarker;

    public PhoenixFeatherConfirmPacket(InteractionHand hand, int discardIdx, int retrieveIdx,
                                       String discardKey, String retrieveMarker) {
        this.hand = hand;
        this.discardIdx = discardIdx;
        this.retrieveIdx = retrieveIdx;
        // Null strings become "", so encode always has a string to write and the server never
        // receives null.
        this.discardKey = discardKey == null ? "" : discardKey;
        this.retrieveMarker = retrieveMarker == null ? "" : retrieveMarker;
    }

    public PhoenixFeatherConfirmPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
        this.discardIdx = buf.m_130242_();
        this.retrieveIdx = buf.m_130242_();
        // Decoding caps each string at 256 characters, while encode writes without that cap. Keys
        // and markers must therefore stay within 256 characters to be read back.
        this.discardKey = buf.m_130136_(256);
        this.retrieveMarker = buf.m_130136_(256);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(this.hand);
        buf.m_130130_(this.discardIdx);
        buf.m_130130_(this.retrieveIdx);
        buf.m_130070_(this.discardKey);
        buf.m_130070_(this.retrieveMarker);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Without a sending player there is no inventory to act on, so the request is dropped.
            if (player == null) return;
            PhoenixFeatherCardItem.performFeatherLogic(player, this.hand,
                    this.discardIdx, this.retrieveIdx,
                    this.discardKey, this.retrieveMarker);
        });
        ctx.setPacketHandled(true);
    }
}
