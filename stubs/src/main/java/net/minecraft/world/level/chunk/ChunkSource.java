// Stand-in for Minecraft's ChunkSource: the chunks a level has loaded, made on first use.
package net.minecraft.world.level.chunk;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ChunkSource {
    protected final Level level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    /** Chunks whose ChunkEvent.Load is being posted. */
    private final Set<Long> posting = new HashSet<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk if it is already loaded, else null (nothing is loaded). */
    @Nullable
    public LevelChunk m_7131_(int x, int z) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    /**
     * The chunk, loading (and generating) it first if needed; fires ChunkEvent.Load on first load.
     * In the game a chunk's Load is posted while the server thread finishes that chunk, so a level
     * lookup from a Load listener that needs a chunk (the loading one or a new one) makes the server
     * thread wait on itself: a stall or a deadlock. The stand-in refuses it.
     */
    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        if (!posting.isEmpty() && (chunk == null || posting.contains(key))) {
            throw new IllegalStateException("chunk " + x + "," + z + " asked for from within a ChunkEvent.Load");
        }
        if (chunk == null) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            chunks.put(key, chunk);
            prepareChunk(chunk);
            posting.add(key);
            try {
                MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level));
            } finally {
                posting.remove(key);
            }
        }
        return chunk;
    }

    /** Fills a newly made chunk (already in the cache) before it loads; plain chunk sources leave it empty. */
    protected void prepareChunk(LevelChunk chunk) {
    }
}
