/*
 * Carries the graveyard view list and a server time value, and on the client opens
 * GraveyardViewScreen with both. The time is written first, then the entry count, then each
 * entry's side, kind, key, count and enter time. The buffer constructor reads in that exact order,
 * so the two must change together. KIND_MOB and KIND_CARD tell whether an entry is a mob or a
 * chest card; mob entries from RequestGraveyardViewPacket always have count 1.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.GraveyardViewScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S->C snapshot of the mobs and chest cards in every graveyard, shown in {@link GraveyardViewScreen}. */
public class SyncGraveyardViewPacket {

    /**
     * kind is sent as a single byte and read back unsigned, so any new kind value must fit in 0 to
     * 255.
     */
    public static final int KIND_MOB = 0;
    public static final int KIND_CARD = 1;

    public record Entry(int side, int kind, String key, int count, long enterTime) {}

    private final List<Entry> entries;
    private final long serverTime;

    public SyncGraveyardViewPacket(List<Entry> entries, long serverTime) {
        this.entries = entries;
        this.serverTime = serverTime;
    }

    public SyncGraveyardViewPacket(FriendlyByteBuf buf) {
        // serverTime is read first because encode writes it before the entries.
        this.serverTime = buf.readLong();
        int size = buf.m_130242_();
        this.entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.entries.add(new Entry(
                    buf.readUnsignedByte(), buf.readUnsignedByte(),
                    buf.m_130277_(), buf.m_130242_(), buf.readLong()));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(this.serverTime);
        buf.m_130130_(this.entries.size());
        for (Entry e : this.entries) {
            buf.writeByte(e.side());
            buf.writeByte(e.kind());
            buf.m_130070_(e.key());
            buf.m_130130_(e.count());
            buf.writeLong(e.enterTime());
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The screen is opened on the main thread, and only on the client; the packet counts as
        // handled either way.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.handle(this)));
        ctx.setPacketHandled(true);
        return true;
    }

    /**
     * Being nested in the packet class lets it read the private fields directly, without getters.
     */
    private static final class ClientHandler {
        private static void handle(SyncGraveyardViewPacket packet) {
            Minecraft.m_91087_().m_91152_(
                    new GraveyardViewScreen(packet.entries, packet.serverTime));
        }
    }

}
