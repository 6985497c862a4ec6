/*
 * Tells the client to open or close the Mirror Force confirmation screen, using a single boolean.
 * The public no-argument constructor builds an open request and close() builds a close request. On
 * the client side only, handle queues ClientHandler.handle, which then schedules the screen change
 * through Minecraft.execute.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MirrorForceConfirmScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class MirrorForcePromptPacket {
    private final boolean close;

    public MirrorForcePromptPacket() {
        this(false);
    }

    /**
     * This constructor is private, so close() is the only way to build a close request.
     */
    private MirrorForcePromptPacket(boolean close) {
        this.close = close;
    }

    public static MirrorForcePromptPacket close() {
        return new MirrorForcePromptPacket(true);
    }

    public MirrorForcePromptPacket(FriendlyByteBuf buf) {
        this.close = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(this.close);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(this)));
        ctx.setPacketHandled(true);
    }

    /**
     * Client-only types such as Minecraft and the screen are used only in this nested class. It is
     * reached solely through the DistExecutor call in handle.
     */
    private static final class ClientHandler {
        private static void handle(MirrorForcePromptPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            if (packet.close) {
                mc.execute(() -> {
                    // Closes the screen only when a MirrorForceConfirmScreen is the one showing,
                    // so a late close request leaves any other open screen alone.
                    if (mc.f_91080_ instanceof MirrorForceConfirmScreen) {
                        mc.m_91152_(null);
                    }
                });
                return;
            }
            // An open request replaces whatever screen is showing with a new confirmation screen.
            mc.execute(() -> mc.m_91152_(new MirrorForceConfirmScreen()));
        }
    }
}
