/*
 * Carries a hand and a target UUID from the client to the server, read in the same order encode
 * writes them. On the server thread, handle drops packets that have no sender. Otherwise it passes
 * the sender, hand and target unchanged to MultiplyCardItem.tryApplyTo. This class does no checks
 * of its own on the target or the held item.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MultiplyCardItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

/** C2S target chosen for a Multiply card. */
public class MultiplySelectPacket {
    private final InteractionHand hand;
    private final UUID targetId;

    public MultiplySelectPacket(InteractionHand hand, UUID targetId) {
        this.hand = hand;
        this.targetId = targetId;
    }

    public MultiplySelectPacket(FriendlyByteBuf buf) {
        // The hand is written and read as an enum value, so its position in the buffer must stay
        // ahead of the UUID on both sides.
        this.hand = buf.m_130066_(InteractionHand.class);
        this.targetId = buf.m_130259_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(this.hand);
        buf.m_130077_(this.targetId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // With no sending player there is nobody to apply the card for, so the request is
            // ignored.
            if (sender == null) return;
            MultiplyCardItem.tryApplyTo(sender, this.hand, this.targetId);
        });
        ctx.setPacketHandled(true);
        // Returns true in addition to marking the context handled.
        return true;
    }
}
