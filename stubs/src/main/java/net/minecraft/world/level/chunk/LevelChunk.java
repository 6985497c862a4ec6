// Stand-in for Minecraft's LevelChunk: a chunk column loaded into a level.
package net.minecraft.world.level.chunk;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_151558_() - level.m_141937_());
    }

    /** Positions of the block entities in this chunk (same as m_5928_). */
    public Set<BlockPos> getBlockEntitiesPos() {
        return m_5928_();
    }
}
