/*
 * Carries an entity id, an owner UUID and a remove flag to the client, where handle updates
 * AllyMarkerCache on the main thread. When the flag is set the id is removed from the cache;
 * otherwise the id is stored with its owner. The buffer constructor reads the three fields in
 * exactly the order encode writes them, so the two must change together.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.AllyMarkerCache;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class AllyMarkerSyncPacket {
    private final int entityId;
    private final UUID owner;
    private final boolean remove;

    public AllyMarkerSyncPacket(int entityId, UUID owner) {
        this(entityId, owner, false);
    }

    public AllyMarkerSyncPacket(int entityId, @Nullable UUID owner, boolean remove) {
        this.entityId = entityId;
        // A null owner is replaced with a fixed UUID, so encode always has a value to write.
        // Remove packets can therefore pass null.
        this.owner = owner == null ? new UUID(0L, 0L) : owner;
        this.remove = remove;
    }

    public AllyMarkerSyncPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        this.owner = buf.m_130259_();
        this.remove = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.entityId);
        buf.m_130077_(this.owner);
        buf.writeBoolean(this.remove);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cache is touched only inside enqueued work, so it runs on the main thread and not on
        // the network thread. DistExecutor skips the call on a dedicated server.
        ctx.enqueueWork(() -> {
            if (this.remove) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AllyMarkerCache.remove(this.entityId));
            } else {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AllyMarkerCache.put(this.entityId, this.owner));
            }
        });
        ctx.setPacketHandled(true);
    }
}
