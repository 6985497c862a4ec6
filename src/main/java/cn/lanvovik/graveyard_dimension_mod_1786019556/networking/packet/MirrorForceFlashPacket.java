/*
 * Server-to-client message naming, by network id, the player whose Mirror Force went off. Each
 * receiving client calls MirrorForceFlashCache.flash with that id on the main thread.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MirrorForceFlashCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S2C: a player's Mirror Force went off; clients flash the card above that player. */
public class MirrorForceFlashPacket {
    /**
     * Entity network id; it only means something to clients that have this player loaded.
     */
    private final int playerId;

    public MirrorForceFlashPacket(int playerId) {
        this.playerId = playerId;
    }

    public MirrorForceFlashPacket(FriendlyByteBuf buf) {
        this.playerId = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.playerId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cache takes the id as given; the message itself does not check it.
        ctx.enqueueWork(() -> MirrorForceFlashCache.flash(this.playerId));
        ctx.setPacketHandled(true);
        return true;
    }
}
