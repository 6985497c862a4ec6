/*
 * Carries the player's tribute choice from client to server as a round number and a list of UUIDs.
 * On the server thread it passes both, with the sending player, to
 * TributeSelectionManager.confirm.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.TributeSelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: The player confirms which monsters to tribute.
 */
public class TributeConfirmPacket {

    private final long round;
    private final List<UUID> chosen;

    public TributeConfirmPacket(long round, List<UUID> chosen) {
        this.round = round;
        this.chosen = chosen;
    }

    public TributeConfirmPacket(FriendlyByteBuf buf) {
        this.round = buf.readLong();
        int size = buf.m_130242_();
        // Each UUID takes 16 bytes, so capacity is capped at the remaining bytes divided by 16.
        // With 64 bytes left, the list starts at capacity 4 whatever size claims.
        this.chosen = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes() / 16)));
        for (int i = 0; i < size; i++) this.chosen.add(buf.m_130259_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(round);
        buf.m_130130_(chosen.size());
        for (UUID id : chosen) buf.m_130077_(id);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a sender the choice is dropped.
            if (sender != null) {
                TributeSelectionManager.confirm(sender, round, chosen);
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
