/*
 * Handles a client's request to open the Monster Reborn list for the card held in a given hand. On
 * the server thread it checks the held item and the card-use state. It then counts the mobs in
 * each available graveyard side by type and replies with SyncGraveyardMobsPacket. If any mob is
 * found, one card is taken from the hand and added to the player's own graveyard chest. A pending
 * flag is also set in the player's persistent data, which ReviveMobPacket checks and clears, so
 * the card is paid for when the list opens rather than when a mob is picked.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MonsterRebornCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class RequestGraveyardMobsPacket {

    private final InteractionHand hand;

    public RequestGraveyardMobsPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public RequestGraveyardMobsPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(this.hand);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // A null sender means there is no player to check or answer, so the request is
            // dropped.
            if (sender == null) return;
            // Only a Monster Reborn card in that hand, while cards may be used, opens the list.
            if (!(sender.m_21120_(this.hand).m_41720_() instanceof MonsterRebornCardItem)
                    || !ModForgeEvents.isCardUseActive(sender)) return;

            List<SyncGraveyardMobsPacket.Entry> entries = new ArrayList<>();
            for (GraveyardSide side : GraveyardSide.values()) {
                ServerLevel graveyard = ModDimensions.graveyardLevel(sender.m_20194_(), side);
                if (graveyard == null) continue;
                // LinkedHashMap keeps the order in which types are first seen. For example, mobs
                // zombie, skeleton, zombie give zombie=2 and then skeleton=1, numbered 0 and 1.
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (GraveyardContents.MobEntry mob : GraveyardContents.mobs(graveyard)) {
                    counts.merge(mob.typeKey(), 1, Integer::sum);
                }
                // order restarts at 0 for each side, so it ranks types only within one side.
                int order = 0;
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    entries.add(new SyncGraveyardMobsPacket.Entry(
                            side.ordinal(), e.getKey(), e.getValue(), order++));
                }
            }

            // With no mobs at all, the card is kept, no flag is set and no list is sent; the
            // player only gets the message.
            if (entries.isEmpty()) {
                sender.m_5661_(Component.m_237115_(
                        "message.graveyard_dimension_mod_1786019556.reborn_no_mobs"), true);
                return;
            }

            // Consume the 复活卡 card.
            ItemStack heldStack = sender.m_21120_(this.hand);
            // Only a non-empty held stack is charged. One card is taken off it as cardCopy, and if
            // the own-side graveyard level is missing, that copy is not added to any chest even
            // though the flag is still set.
            if (!heldStack.m_41619_()) {
                ItemStack cardCopy = heldStack.m_41620_(1);
                ServerLevel ownGraveyard =
                        ModDimensions.graveyardLevel(sender.m_20194_(), GraveyardSide.OWN);
                if (ownGraveyard != null) {
                    ModForgeEvents.addItemToGraveyardChest(ownGraveyard, cardCopy, sender.m_20148_());
                }
                // The spent card pays for one revive (ReviveMobPacket).
                sender.getPersistentData().m_128379_(ReviveMobPacket.TAG_PENDING, true);
            }

            // The list is sent even when the hand stack was empty at this point; in that case no
            // new pending flag was set here.
            ModMessages.sendToPlayer(new SyncGraveyardMobsPacket(entries), sender);
        });
        ctx.setPacketHandled(true);
        return true;
    }

}
