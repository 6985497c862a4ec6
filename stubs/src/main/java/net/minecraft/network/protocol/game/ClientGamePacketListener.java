// Stand-in for Minecraft's ClientGamePacketListener: the type of the client side's packet listener.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
