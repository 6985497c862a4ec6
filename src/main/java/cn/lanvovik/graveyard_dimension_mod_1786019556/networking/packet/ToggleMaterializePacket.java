/*
 * Client-to-server message with no payload that, on the main thread, flips the sending player's
 * materialize mode through ModForgeEvents.toggleMaterializeMode.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: toggles the sender's materialize mode. */
public class ToggleMaterializePacket {

    public ToggleMaterializePacket() {}

    public ToggleMaterializePacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A message from no connected player does nothing.
            if (player == null) return;
            ModForgeEvents.toggleMaterializeMode(player);
        });
        ctx.setPacketHandled(true);
    }
}
