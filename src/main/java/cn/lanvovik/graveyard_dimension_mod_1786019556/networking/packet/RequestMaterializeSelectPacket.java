/*
 * Holds both ends of the materialize picker's card-pool exchange. The request carries no data. Its
 * server handler refuses with a message unless the player's materialize mode is active; otherwise
 * it sends the owned pool entries as one text payload in SyncMaterializeSelectPacket. The static
 * helpers build and parse that same key|count format, so whoever reads the payload can use
 * parsePairs or parseKeys without restating the format.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: asks the server for the caster's card-pool contents; the server replies with
 * {@link SyncMaterializeSelectPacket}. The payload is a simple ";"-separated list of {@code cardKey|ownedCount}.
 */
public class RequestMaterializeSelectPacket {

    public RequestMaterializeSelectPacket() {}

    public RequestMaterializeSelectPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!ModForgeEvents.isPlayerMaterializeActive(player)) {
                player.m_5661_(Component.m_237115_(
                        "message.graveyard_dimension_mod_1786019556.materialize_pick_needs_mode"),
                        true);
                return;
            }
            // Pairs are joined in pool order, and a separator is added only between pairs, never
            // before the first. For example, owned counts a=2, b=0, c=1 give "a|2;c|1".
            StringBuilder sb = new StringBuilder();
            for (PlayerCardStorage.PoolEntry e : PlayerCardStorage.poolEntries(player)) {
                if (e.owned() <= 0) continue;          // hide cards with zero owned copies
                if (sb.length() > 0) sb.append(';');
                sb.append(e.key()).append('|').append(e.owned());
            }
            ModMessages.sendToPlayer(new SyncMaterializeSelectPacket(sb.toString()), player);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Pairs keys.get(i) with counts.get(i), so counts must be at least as long as keys or get
     * throws. For example, ["a","b"] with [2,1] gives "a|2;b|1", the same shape handle builds.
     */
    public static String buildPayload(List<String> keys, List<Integer> counts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (sb.length() > 0) sb.append(';');
            sb.append(keys.get(i)).append('|').append(counts.get(i));
        }
        return sb.toString();
    }

    /** Parses a payload into a list of valid card keys (silently drops malformed entries). */
    public static List<String> parseKeys(String payload) {
        List<String> out = new ArrayList<>();
        // Keys come out in payload order and ones the catalog rejects are dropped; the counts are
        // not used here.
        for (String key : parsePairs(payload).keySet()) {
            if (MonsterCardCatalog.isValidKey(key)) out.add(key);
        }
        return out;
    }

    /** Parses the full {@code cardKey|ownedCount} payload into a key -> count map. */
    public static LinkedHashMap<String, Integer> parsePairs(String payload) {
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        // A null payload and an empty one both yield an empty map.
        if (payload == null || payload.isEmpty()) return out;
        for (String part : payload.split(";")) {
            if (part.isEmpty()) continue;
            // lastIndexOf lets a key itself contain '|', so "x|y|3" gives key "x|y" and count 3. A
            // part with no bar, or with the bar at index 0 (an empty key), is skipped.
            int bar = part.lastIndexOf('|');
            if (bar <= 0) continue;
            try {
                // A repeated key keeps its last count but its first position, since
                // LinkedHashMap.put keeps insertion order. A non-numeric count drops only that one
                // part.
                out.put(part.substring(0, bar), Integer.parseInt(part.substring(bar + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

}
