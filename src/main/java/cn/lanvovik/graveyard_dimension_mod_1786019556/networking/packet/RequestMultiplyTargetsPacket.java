/*
 * Answers a client that used the multiply card with the mobs around it that are eligible targets.
 * On the server thread it collects every Mob in an area built from the sender's bounding box with
 * 96.0. It keeps those that MultiplyCardItem.isEligibleTarget accepts for this sender and
 * describes each as text. The result goes back in SyncMultiplyTargetsPacket together with the same
 * hand the request named.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MultiplyCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: player has used a multiply card and wants to see which of nearby mobs are eligible
 * duplication targets. The server scans around the player and replies with {@link SyncMultiplyTargetsPacket}.
 */
public class RequestMultiplyTargetsPacket {

    /**
     * Plain strings let the reply describe a mob without entity references: its UUID as text, its
     * registry type key and its display name.
     */
    public record Candidate(String uuid, String typeKey, String displayName) {}

    private final InteractionHand hand;

    public RequestMultiplyTargetsPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public RequestMultiplyTargetsPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(this.hand);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // The scan needs a ServerLevel, so a sender in any other level type gets no reply at
            // all.
            if (!(sender.m_9236_() instanceof ServerLevel level)) return;

            List<Candidate> candidates = new ArrayList<>();
            for (Mob mob : level.m_45976_(Mob.class,
                    sender.m_20191_().m_82400_(96.0))) {
                if (!MultiplyCardItem.isEligibleTarget(mob, sender)) continue;
                candidates.add(new Candidate(
                        mob.m_20148_().toString(),
                        BuiltInRegistries.f_256780_
                                .m_7981_(mob.m_6095_()).toString(),
                        mob.m_5446_().getString()));
            }
            // An empty candidate list is still sent, so the client always gets an answer once the
            // level check passes.
            ModMessages.sendToPlayer(new SyncMultiplyTargetsPacket(this.hand, candidates), sender);
        });
        ctx.setPacketHandled(true);
        return true;
    }

}
