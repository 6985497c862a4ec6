// Stand-in for Forge's ServerLifecycleHooks: remembers the running server, so the network channel
// can reach the server side from the client side of this one process.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    @Nullable
    private static MinecraftServer currentServer;

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called by the host when a server starts (and with null when it stops). */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
