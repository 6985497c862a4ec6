/*
 * Sends the server's list of candidate targets, together with the hand used, to the client. The
 * client then either reports that there is no target or opens a MultiplySelectScreen for the
 * choice. Each candidate travels as three strings in the fixed order uuid, typeKey, displayName,
 * so the reading constructor must stay in step with encode. The work is queued onto the main
 * thread and runs only on the client distribution.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MultiplySelectScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMultiplyTargetsPacket {

    private final InteractionHand hand;
    private final List<RequestMultiplyTargetsPacket.Candidate> candidates;

    public SyncMultiplyTargetsPacket(InteractionHand hand, List<RequestMultiplyTargetsPacket.Candidate> candidates) {
        this.hand = hand;
        this.candidates = candidates;
    }

    public SyncMultiplyTargetsPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
        int size = buf.m_130242_();
        // The initial capacity is capped by the bytes left, so a large claimed size cannot
        // preallocate a huge list; the loop still reads size entries.
        this.candidates = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            this.candidates.add(new RequestMultiplyTargetsPacket.Candidate(
                    buf.m_130277_(), buf.m_130277_(), buf.m_130277_()));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(hand);
        buf.m_130130_(candidates.size());
        for (RequestMultiplyTargetsPacket.Candidate c : candidates) {
            buf.m_130070_(c.uuid());
            buf.m_130070_(c.typeKey());
            buf.m_130070_(c.displayName());
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(this)));
        ctx.setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void handle(SyncMultiplyTargetsPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            // Nothing is shown while this field is null, and the message call below relies on that
            // check.
            if (mc.f_91074_ == null) return;
            // An empty list shows the translated no-target message instead of opening an empty
            // picker.
            if (packet.candidates.isEmpty()) {
                mc.f_91074_.m_5661_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.multiply_no_target"), true);
                return;
            }
            mc.m_91152_(new MultiplySelectScreen(packet.hand, packet.candidates));
        }
    }
}
