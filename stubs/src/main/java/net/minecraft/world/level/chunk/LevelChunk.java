// Stand-in for Minecraft's LevelChunk: a chunk column loaded into a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_151558_() - level.m_141937_());
    }
}
