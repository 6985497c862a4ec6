/*
 * Delivers one tribute round to the client: its round number, a monster id, a star count, how many
 * picks are needed, and the candidates, each with its own stars. The client builds a
 * TributeSelectScreen from these. TributeConfirmPacket later carries a round value and the chosen
 * UUIDs back to the server, where TributeSelectionManager.confirm takes them. Field order in
 * encode and in the reading constructor must match exactly, including the four-field order within
 * each candidate.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.TributeSelectScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: Opens the tribute picker with the given candidates.
 */
public class SyncTributeCandidatesPacket {

    /**
     * One selectable monster. Its uuid is kept as a string here, while the confirm reply sends
     * UUID values.
     */
    public record Candidate(String uuid, String typeKey, String displayName, int stars) {
    }

    private final long round;
    private final String monsterId;
    private final int stars;
    private final int need;
    private final List<Candidate> candidates;

    public SyncTributeCandidatesPacket(long round, String monsterId, int stars, int need, List<Candidate> candidates) {
        this.round = round;
        this.monsterId = monsterId;
        this.stars = stars;
        this.need = need;
        this.candidates = candidates;
    }

    public SyncTributeCandidatesPacket(FriendlyByteBuf buf) {
        this.round = buf.readLong();
        this.monsterId = buf.m_130277_();
        this.stars = buf.m_130242_();
        this.need = buf.m_130242_();
        int size = buf.m_130242_();
        // Capacity is bounded by the remaining byte count, so an inflated size cannot allocate
        // ahead; entries are still read size times.
        this.candidates = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            this.candidates.add(new Candidate(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130242_()));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(round);
        buf.m_130070_(monsterId);
        buf.m_130130_(stars);
        buf.m_130130_(need);
        buf.m_130130_(candidates.size());
        for (Candidate c : candidates) {
            buf.m_130070_(c.uuid());
            buf.m_130070_(c.typeKey());
            buf.m_130070_(c.displayName());
            buf.m_130130_(c.stars());
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(this)));
        ctx.setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void handle(SyncTributeCandidatesPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            // The screen opens only when both fields are set, so a packet that arrives before they
            // are is dropped without error.
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;
            mc.m_91152_(new TributeSelectScreen(packet.round, packet.monsterId, packet.stars, packet.need, packet.candidates));
        }
    }
}
