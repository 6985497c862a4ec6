/*
 * Carries the grouped graveyard mob counts from the server to the client and opens
 * MonsterRebornScreen with them. Each entry holds a side ordinal, a mob type key, how many of that
 * type are there, and its rank within its side. encode writes a count and then each entry's four
 * fields; the buffer constructor reads them in the same order. handle opens the screen on the main
 * thread, and only on the client.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MonsterRebornScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncGraveyardMobsPacket {

    /**
     * side is written as one byte and read back unsigned, so it holds 0 to 255. count and order
     * are whatever RequestGraveyardMobsPacket computed.
     */
    public record Entry(int side, String mobKey, int count, int order) {}

    private final List<Entry> entries;

    public SyncGraveyardMobsPacket(List<Entry> entries) {
        this.entries = entries;
    }

    public SyncGraveyardMobsPacket(FriendlyByteBuf buf) {
        // The leading count sets how many entries follow. The four reads per entry must stay in
        // encode's write order.
        int size = buf.m_130242_();
        this.entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.entries.add(new Entry(
                    buf.readUnsignedByte(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_()));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.entries.size());
        for (Entry e : this.entries) {
            buf.writeByte(e.side());
            buf.m_130070_(e.mobKey());
            buf.m_130130_(e.count());
            buf.m_130130_(e.order());
        }
    }

    public List<Entry> getEntries() {
        return this.entries;
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.handle(this)));
        ctx.setPacketHandled(true);
        return true;
    }

    /**
     * Kept in its own class so client-only types are referenced only when the client branch
     * actually runs.
     */
    private static final class ClientHandler {
        private static void handle(SyncGraveyardMobsPacket packet) {
            Minecraft.m_91087_().m_91152_(
                    new MonsterRebornScreen(packet.getEntries()));
        }
    }

}
