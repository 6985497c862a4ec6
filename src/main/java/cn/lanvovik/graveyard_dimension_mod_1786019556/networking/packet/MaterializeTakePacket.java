package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S request to take a physical monster card out of the player's collection.
 *
 * <p>The server gates the operation on the materialize window. A successful
 * take removes one owned copy from the collection, gives the physical card to
 * the player and sends a refreshed collection summary to the client.
 */
public class MaterializeTakePacket {

    private final String key;

    public MaterializeTakePacket(String key) {
        this.key = key == null ? "" : key;
    }

    public MaterializeTakePacket(FriendlyByteBuf buf) {
        // The key has a 512-character read limit.
        this.key = buf.m_130136_(512);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(this.key);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Window gate: must be inside the materialize phase.
            if (!ModForgeEvents.isPlayerMaterializeActive(player)) return;
            // Validate the key against the card catalogue.
            if (!MonsterCardCatalog.isValidKey(this.key)) return;
            // Need at least one owned copy of this card.
            if (PlayerCardStorage.ownedCount(player, this.key) <= 0) return;

            // The physical card has to fit into the inventory before we
            // commit to the deduction. If the inventory is full we just leave
            // the collection untouched.
            ItemStack stack = MonsterCardCatalog.stackForKey(this.key);
            // If the key yields an empty stack, the request ends before anything is deducted.
            if (stack.m_41619_()) return;
            InvWrapper invWrapper = new InvWrapper(player.m_150109_());
            // Simulated insert of a copy (last argument true). It checks for room without moving
            // any item.
            ItemStack leftover = ItemHandlerHelper.insertItem(invWrapper, stack.m_41777_(), true);
            // The real insert (the original stack) fills the main slots only, so it can still fail.
            if (!leftover.m_41619_() || !player.m_150109_().m_36054_(stack)) {
                player.m_5661_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.materialize_no_room"), true);
                return;
            }

            // The deduction happens only after the card went in, so a full inventory never
            // costs an owned copy.
            PlayerCardStorage.removeOwned(player, this.key, 1);

            player.f_36095_.m_38946_();

            player.m_5661_(
                    Component.m_237110_("message.graveyard_dimension_mod_1786019556.materialize_took",
                            MonsterCardCatalog.nameForKey(this.key)), true);
            // Resyncs only on success. Every early return above leaves the client list as it was.
            resync(player);
        });
        ctx.setPacketHandled(true);
    }

    private static void resync(ServerPlayer player) {
        // A simple "key|owned;..." payload so the client preview list
        // mirrors the server after the take, sent with the
        // SyncMaterializeSelectPacket grammar.
        StringBuilder sb = new StringBuilder();
        for (PlayerCardStorage.PoolEntry e : PlayerCardStorage.poolEntries(player)) {
            // Cards with no owned copies are left out, so the client list shows only cards that
            // can still be taken. For example, owned 0 is dropped and owned 2 becomes "key|2".
            if (e.owned() <= 0) continue;
            if (sb.length() > 0) sb.append(';');
            sb.append(e.key()).append('|').append(e.owned());
        }
        ModMessages.sendToPlayer(new SyncMaterializeSelectPacket(sb.toString()), player);
    }
}
