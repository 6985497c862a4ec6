// Stand-in for Minecraft's LocalPlayer: the player this client controls; closing its menu also closes it on the server player of the same UUID, as single-player's connection would.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void m_6915_() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer serverPlayer = server == null ? null : server.m_6846_().m_11259_(m_20148_());
        if (serverPlayer != null) serverPlayer.m_6915_();
        super.m_6915_();
    }
}
