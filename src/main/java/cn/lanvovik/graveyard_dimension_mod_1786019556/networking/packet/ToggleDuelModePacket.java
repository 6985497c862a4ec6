/*
 * Lets a client ask the server to flip its duel mode. The request is rate-limited by a wall-clock
 * timestamp kept in the player's persistent data under DuelToggleCooldown.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: toggles the sender's duel mode, at most once per minute. */
public class ToggleDuelModePacket {

    public ToggleDuelModePacket() {}

    public ToggleDuelModePacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            long now = System.currentTimeMillis();
            long lastToggle = player.getPersistentData().m_128454_("DuelToggleCooldown");
            // Within 60,000 ms of the stored time the request is refused. The remaining time is
            // shown in whole seconds, truncated: 45,500 ms elapsed leaves 14,500 ms, shown as 14.
            if (now - lastToggle < 60_000L) {
                long remaining = (60_000L - (now - lastToggle)) / 1000L;
                player.m_213846_(Component.m_237110_(
                        "message.graveyard_dimension_mod_1786019556.duel_cooldown", remaining));
                return;
            }
            // The timestamp is stored before toggling, so every accepted request starts a new
            // cooldown even if the state does not change.
            player.getPersistentData().m_128356_("DuelToggleCooldown", now);

            // The state is read before and after, so a message is sent only when
            // ModForgeEvents.toggleDuelMode actually changed it.
            boolean wasActive = ModForgeEvents.isDuelModeActive(player);
            ModForgeEvents.toggleDuelMode(player);
            boolean isActive = ModForgeEvents.isDuelModeActive(player);

            if (isActive && !wasActive) {
                player.m_213846_(Component.m_237115_(
                        "message.graveyard_dimension_mod_1786019556.duel_mode_on"));
            } else if (!isActive && wasActive) {
                player.m_213846_(Component.m_237115_(
                        "message.graveyard_dimension_mod_1786019556.duel_mode_off"));
            }
        });
        ctx.setPacketHandled(true);
    }
}
