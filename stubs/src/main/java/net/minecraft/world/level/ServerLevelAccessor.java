// Stand-in for Minecraft's ServerLevelAccessor: a changeable level that belongs to a server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    /** The server level behind this accessor. */
    ServerLevel m_6018_();
}
