/*
 * Carries a single string from server to client that describes a name-to-count pool, and turns it
 * into a materialize selection screen on the client. The string is written and read with the same
 * 1 << 20 cap. It is parsed by parse into an ordered map, then handed either to a
 * MaterializeSelectScreen that is already open, through refresh, or to a new screen.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MaterializeSelectScreen;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMaterializeSelectPacket {

    private final String payload;

    public SyncMaterializeSelectPacket(String payload) {
        this.payload = payload;
    }

    public SyncMaterializeSelectPacket(FriendlyByteBuf buf) {
        this.payload = buf.m_130136_(1 << 20);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(payload, 1 << 20);
    }

    /**
     * Splits on ';' and then on the last '|', so names may contain '|'. For example,
     * "a|b|3;x|;|5;y|2" gives {a|b=3, y=2}: the part with an empty count and the part with an
     * empty name are both dropped. A repeated name keeps its first position but takes the later
     * count.
     */
    public static LinkedHashMap<String, Integer> parse(String raw) {
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split(";")) {
            if (part.isEmpty()) continue;
            int bar = part.lastIndexOf('|');
            if (bar <= 0) continue;
            try {
                out.put(part.substring(0, bar), Integer.parseInt(part.substring(bar + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.open(payload)));
        ctx.setPacketHandled(true);
    }

    private static final class ClientHandler {

        private static void open(String payload) {
            Minecraft mc = Minecraft.m_91087_();
            LinkedHashMap<String, Integer> pool = parse(payload);
            if (mc.f_91080_ instanceof MaterializeSelectScreen existing) {
                existing.refresh(pool);
                return;
            }
            mc.m_91152_(new MaterializeSelectScreen(pool));
        }
    }
}
