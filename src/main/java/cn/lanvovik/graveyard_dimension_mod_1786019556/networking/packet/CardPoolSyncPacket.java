/*
 * Keeps the client's copy of the card pool and replaces it as a whole each time a packet arrives.
 * The server turns pool entries into one string with buildPayload, and the packet carries that
 * string within a fixed length limit. On the client's main thread, handle parses the string into
 * PoolView rows, and clientPool() returns the list built last. This class only ever reassigns the
 * static list and never edits it in place.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C sync of the player's duel-card collection pool.
 *
 * Wire payload is a simple {@code "key|owned|inDeck;key|owned|inDeck;..."}
 * string parsed on the client.
 */
public class CardPoolSyncPacket {

    /** One row displayed in the collection list on the client. */
    public record PoolView(String key, int owned, int inDeck) {
        /**
         * Clamped at zero: owned 5 with inDeck 2 gives 3, and owned 2 with inDeck 3 gives 0
         * instead of -1.
         */
        public int available() {
            return Math.max(0, owned - inDeck);
        }
    }

    /** Latest pool snapshot received from the server (client-only storage). */
    private static volatile List<PoolView> clientPool = new ArrayList<>();

    /**
     * Returns the list reference assigned most recently, which is an empty list until the first
     * packet or after clearClient.
     */
    public static List<PoolView> clientPool() {
        return clientPool;
    }

    public static void clearClient() {
        clientPool = new ArrayList<>();
    }

    private final String payload;

    public CardPoolSyncPacket(String payload) {
        this.payload = payload;
    }

    public CardPoolSyncPacket(FriendlyByteBuf buf) {
        // The read limit of 1 << 20 (1048576 characters) matches the limit encode uses, so a
        // payload that encodes also decodes.
        this.payload = buf.m_130136_(1 << 20);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(this.payload, 1 << 20);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> applyClient(this.payload)));
        ctx.setPacketHandled(true);
    }

    /**
     * Parses each ';'-separated row, searching for '|' from the right. A key may therefore contain
     * '|': for "a|b|2|1", lastSep is 5 and firstSep is 3, giving key "a|b", owned 2 and inDeck 1.
     */
    private static void applyClient(String payload) {
        List<PoolView> out = new ArrayList<>();
        for (String part : payload.split(";")) {
            if (part.isEmpty()) continue;
            int lastSep = part.lastIndexOf('|');
            // A value of -1 means the row has no separator, and 0 means it starts with '|'. Either
            // way the row is skipped.
            if (lastSep <= 0) continue;
            int firstSep = part.lastIndexOf('|', lastSep - 1);
            // Skips rows with only one separator or an empty key.
            if (firstSep <= 0) continue;
            // A non-numeric or empty count throws here, which drops just that row while the other
            // rows are kept.
            try {
                String key = part.substring(0, firstSep);
                int owned = Integer.parseInt(part.substring(firstSep + 1, lastSep));
                int inDeck = Integer.parseInt(part.substring(lastSep + 1));
                out.add(new PoolView(key, owned, inDeck));
            } catch (NumberFormatException ignored) {
            }
        }
        // The list is published only after the loop finishes, so readers never see a half-filled
        // pool.
        clientPool = out;
    }

    /**
     * Build a wire-ready sync payload from a list of pool entries.
     */
    public static String buildPayload(List<PlayerCardStorage.PoolEntry> entries) {
        // A separator goes only between entries, so an empty list yields "", which applyClient
        // turns into an empty pool.
        StringBuilder sb = new StringBuilder();
        for (PlayerCardStorage.PoolEntry e : entries) {
            if (sb.length() > 0) sb.append(';');
            sb.append(e.key()).append('|').append(e.owned()).append('|').append(e.inDeck());
        }
        return sb.toString();
    }
}
