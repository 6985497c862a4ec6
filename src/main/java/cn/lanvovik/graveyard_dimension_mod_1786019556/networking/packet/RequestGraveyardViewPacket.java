/*
 * Answers a client's request for a view of every graveyard side, needing no held item and changing
 * nothing. On the server thread it lists each mob as its own entry with count 1. Each chest card
 * becomes an entry with its stored count. Every entry carries the side ordinal, a kind constant, a
 * key and the time it entered. The reply is a SyncGraveyardViewPacket that also carries a time
 * value taken from the sender's level, so the client has a reference for those enter times.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestGraveyardViewPacket {

    public RequestGraveyardViewPacket() {}

    public RequestGraveyardViewPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            List<SyncGraveyardViewPacket.Entry> entries = new ArrayList<>();
            for (GraveyardSide side : GraveyardSide.values()) {
                ServerLevel graveyard = ModDimensions.graveyardLevel(sender.m_20194_(), side);
                // Sides whose graveyard level cannot be found are skipped, so the reply may cover
                // fewer sides. An empty list is still sent.
                if (graveyard == null) continue;
                // Unlike the Reborn list, mobs are not grouped here: two zombies make two KIND_MOB
                // entries, each with its own enter time.
                for (GraveyardContents.MobEntry mob : GraveyardContents.mobs(graveyard)) {
                    entries.add(new SyncGraveyardViewPacket.Entry(
                            side.ordinal(), SyncGraveyardViewPacket.KIND_MOB,
                            mob.typeKey(), 1, mob.enterTime()));
                }
                for (GraveyardContents.ItemEntry item : GraveyardContents.chestCards(graveyard)) {
                    entries.add(new SyncGraveyardViewPacket.Entry(
                            side.ordinal(), SyncGraveyardViewPacket.KIND_CARD,
                            item.itemKey(), item.count(), item.enterTime()));
                }
            }

            ModMessages.sendToPlayer(
                    new SyncGraveyardViewPacket(entries, sender.m_284548_().m_46467_()), sender);
        });
        ctx.setPacketHandled(true);
        return true;
    }

}
