/*
 * Carries an entity id and a flag to the client. The buffer constructor reads the id and then the
 * flag, in the order encode writes them. On the main thread, and only on the client side, handle
 * adds the id to OpponentMarkerCache when the flag is true and removes it when the flag is false.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.OpponentMarkerCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Adds or removes an entity ID from the client's opponent marker set. */
public class OpponentMarkerSyncPacket {
    private final int entityId;
    /**
     * True means add. This is the reverse sense of AllyMarkerSyncPacket, whose flag means remove,
     * so callers must not mix the two up.
     */
    private final boolean add;

    public OpponentMarkerSyncPacket(int entityId, boolean add) {
        this.entityId = entityId;
        this.add = add;
    }

    public OpponentMarkerSyncPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        this.add = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.entityId);
        buf.writeBoolean(this.add);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cache changes inside enqueued work so they happen on the main thread. DistExecutor
        // keeps them off a dedicated server.
        ctx.enqueueWork(() -> {
            if (this.add) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OpponentMarkerCache.add(this.entityId));
            } else {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OpponentMarkerCache.remove(this.entityId));
            }
        });
        ctx.setPacketHandled(true);
    }
}
