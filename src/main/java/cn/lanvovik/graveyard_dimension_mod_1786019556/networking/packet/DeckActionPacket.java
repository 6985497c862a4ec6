package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S action carrying a deck mutation request.
 *
 * <p>Action codes:
 * <ul>
 *   <li>{@code 0} = add by key — {@code key} = monster card key</li>
 *   <li>{@code 1} = remove by deck-slot index — {@code slot} = slot index</li>
 *   <li>{@code 2} = auto-fill the deck</li>
 *   <li>{@code 3} = clear the deck</li>
 * </ul>
 *
 * <p>The server forwards the request to the open {@link CardBoxContainer}
 * and then resyncs the pool to the client.
 */
public class DeckActionPacket {
    /**
     * Wire values for the action field. Client and server must agree on them.
     */
    public static final int ADD = 0;
    public static final int REMOVE_SLOT = 1;
    public static final int AUTO_FILL = 2;
    public static final int CLEAR = 3;

    private final int action;
    private final String key;
    private final int slot;

    public DeckActionPacket(int action, String key, int slot) {
        this.action = action;
        this.key = key == null ? "" : key;
        this.slot = slot;
    }

    /**
     * Read order must match encode. The key has a 512-character read limit.
     */
    public DeckActionPacket(FriendlyByteBuf buf) {
        this.action = buf.m_130242_();
        this.key = buf.m_130136_(512);
        this.slot = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.action);
        buf.m_130070_(this.key);
        buf.m_130130_(this.slot);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Acts only while the sender has a CardBoxContainer open, so a packet arriving after
            // the box is closed does nothing.
            AbstractContainerMenu menu = player.f_36096_;
            if (!(menu instanceof CardBoxContainer container)) return;
            switch (this.action) {
                case ADD -> container.serverDeckAdd(this.key);
                case REMOVE_SLOT -> container.serverDeckRemoveSlot(this.slot);
                case AUTO_FILL -> container.serverAutoFill();
                case CLEAR -> container.serverClear();
                // Unknown action codes change nothing but still reach the resync below.
                default -> {
                }
            }
            // Resyncs after every action that reached the switch, even one that changed nothing,
            // so the client list follows the server.
            container.syncPoolToClient();
        });
        ctx.setPacketHandled(true);
    }
}
