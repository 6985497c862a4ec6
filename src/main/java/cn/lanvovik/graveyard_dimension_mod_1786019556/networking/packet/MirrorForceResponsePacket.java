/*
 * Client-to-server message with the player's yes-or-no answer to the Mirror Force prompt. On the
 * main thread it goes to MirrorForceManager.onResponse along with the sending ServerPlayer.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MirrorForceManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the player's answer to the Mirror Force prompt. */
public class MirrorForceResponsePacket {
    /**
     * True accepts the prompt; false declines it.
     */
    private final boolean accept;

    public MirrorForceResponsePacket(boolean accept) {
        this.accept = accept;
    }

    public MirrorForceResponsePacket(FriendlyByteBuf buf) {
        this.accept = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(this.accept);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // The sender is null when the message did not come from a connected player, and then
            // the answer is dropped.
            ServerPlayer sender = ctx.getSender();
            if (sender != null) {
                MirrorForceManager.onResponse(sender, this.accept);
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
