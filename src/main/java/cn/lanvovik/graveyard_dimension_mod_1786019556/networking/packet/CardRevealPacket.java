/*
 * Server-to-client message with a user entity id, a position, a yaw and a card key. encode writes
 * the fields in one fixed order and the buffer constructor reads them back in that same order.
 * handle passes the data to CardRevealCache on the main thread.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.CardRevealCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S2C: a card was played at a spot; the client shows the card there for a moment. */
public class CardRevealPacket {
    /**
     * Network id of the entity that played the card.
     */
    private final int userId;
    private final double x;
    private final double y;
    private final double z;
    /**
     * Facing for the shown card, in degrees as the sender gives it.
     */
    private final float yaw;
    /**
     * Key of the card to show.
     */
    private final String cardKey;

    public CardRevealPacket(int userId, double x, double y, double z, float yaw, String cardKey) {
        this.userId = userId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.cardKey = cardKey;
    }

    /**
     * Read order must match encode.
     */
    public CardRevealPacket(FriendlyByteBuf buf) {
        this.userId = buf.readInt();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.yaw = buf.readFloat();
        // The string is read last because encode writes it last.
        this.cardKey = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.userId);
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeFloat(this.yaw);
        buf.m_130070_(this.cardKey);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Cache changes are queued to the main thread and not done on the network thread.
        ctx.enqueueWork(() -> CardRevealCache.add(this.userId, this.x, this.y, this.z, this.yaw, this.cardKey));
        // Marked handled so Forge does not treat the message as dropped.
        ctx.setPacketHandled(true);
        return true;
    }
}
