/*
 * Server-to-client message with one boolean that MillenniumSightClientState.set takes on the main
 * thread, turning this client's Millennium Sight on or off.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MillenniumSightClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S2C: whether this client's player has Millennium Sight. */
public class MillenniumSightPacket {
    /**
     * True turns sight on; false turns it off.
     */
    private final boolean enabled;

    public MillenniumSightPacket(boolean enabled) {
        this.enabled = enabled;
    }

    public MillenniumSightPacket(FriendlyByteBuf buf) {
        this.enabled = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(this.enabled);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs on the main thread so the client state is not changed while a frame is being drawn.
        ctx.enqueueWork(() -> MillenniumSightClientState.set(this.enabled));
        ctx.setPacketHandled(true);
        return true;
    }
}
