/*
 * Carries a player UUID and a flag, read in the same order encode writes them. On receipt, handle
 * queues MillenniumEyeMarks.set with both values.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MillenniumEyeMarks;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S2C update of whether a player currently holds the Millennium Eye. */
public class MillenniumEyeMarkPacket {
    private final UUID player;
    private final boolean hasEye;

    public MillenniumEyeMarkPacket(UUID player, boolean hasEye) {
        this.player = player;
        this.hasEye = hasEye;
    }

    public MillenniumEyeMarkPacket(FriendlyByteBuf buf) {
        this.player = buf.m_130259_();
        this.hasEye = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.player);
        buf.writeBoolean(this.hasEye);
    }

    /**
     * Unlike the marker-cache packets, this calls MillenniumEyeMarks directly, with no
     * DistExecutor side check, and then returns true.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> MillenniumEyeMarks.set(this.player, this.hasEye));
        ctx.setPacketHandled(true);
        return true;
    }
}
