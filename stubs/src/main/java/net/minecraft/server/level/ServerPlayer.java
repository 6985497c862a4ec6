// Stand-in for Minecraft's ServerPlayer: the server side of a logged-in player (no connection);
// its chat lines are kept by Player; m_8999_ teleports it, moving it between levels when needed.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    /** A player named name in level; its UUID is derived from the name, as an offline server does. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.f_8924_ = server;
        setName(name);
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** Teleports to the position in the given level, leaving the current level when it differs. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            m_284548_().removeEntity(this);
            setLevel(level);
            m_7678_(x, y, z, yRot, xRot);
            level.m_7967_(this);
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }
}
