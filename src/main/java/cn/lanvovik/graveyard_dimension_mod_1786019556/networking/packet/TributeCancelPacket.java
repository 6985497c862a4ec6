/*
 * Client-to-server message that cancels a tribute selection. It carries the round number, so
 * TributeSelectionManager.cancel can match it against the selection it belongs to.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.TributeSelectionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: The player cancels the tribute selection of the given round.
 */
public class TributeCancelPacket {

    /**
     * Round number as a long, written and read with eight bytes.
     */
    private final long round;

    public TributeCancelPacket(long round) {
        this.round = round;
    }

    public TributeCancelPacket(FriendlyByteBuf buf) {
        this.round = buf.readLong();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(round);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender != null) {
                // Only the sending player's own selection is passed along; the round is handed on
                // as received.
                TributeSelectionManager.cancel(sender, round);
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
