// Stand-in for Minecraft's ChunkAccess: a 16-wide chunk column holding block states (in 16-high
// sections), block entities, structure starts, references to the starts whose box reaches it, and
// heightmaps that follow its blocks.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Stores block states in 4096-entry sections made on the first non-air write, gives air for unset
 * or out-of-range positions, and keeps one height array per heightmap type in step with each
 * change.
 */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final int minY;
    protected final int height;
    private final BlockState[][] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> structureStarts = new LinkedHashMap<>();
    private final Map<Structure, LongSet> structureReferences = new LinkedHashMap<>();
    private final Map<Heightmap.Types, int[]> heightmaps = new HashMap<>();

    protected ChunkAccess(ChunkPos chunkPos, int minY, int height) {
        this.chunkPos = chunkPos;
        this.minY = minY;
        this.height = height;
        this.sections = new BlockState[(height + 15) >> 4][];
    }

    static BlockState air() {
        return Blocks.f_50016_.m_49966_();
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public int getMinBuildHeight() {
        return minY;
    }

    public int getHeight() {
        return height;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < minY || y >= minY + height) return air();
        BlockState[] section = sections[(y - minY) >> 4];
        if (section == null) return air();
        BlockState state = section[index(pos.m_123341_(), y, pos.m_123343_())];
        return state == null ? air() : state;
    }

    /** Puts a block state here; returns the state it replaced, or null if nothing changed. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y < minY || y >= minY + height) return null;
        int s = (y - minY) >> 4;
        if (sections[s] == null) {
            if (state.m_60795_()) return null;
            sections[s] = new BlockState[4096];
        }
        int i = index(x, y, z);
        BlockState old = sections[s][i] == null ? air() : sections[s][i];
        if (old == state) return null;
        // Unlike Minecraft's LevelChunk, a change here neither calls the old block's removal hook
        // nor removes or creates a block entity.
        sections[s][i] = state;
        for (Map.Entry<Heightmap.Types, int[]> e : heightmaps.entrySet()) {
            updateHeight(e.getKey(), e.getValue(), x & 15, y, z & 15, state);
        }
        return old;
    }

    private static int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }

    /** First free y above the highest block counted by the heightmap type at this column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Minecraft's chunk returns one less here, the top counted block; an empty column gives
        // minY in this stub.
        int[] map = heightmaps.computeIfAbsent(type, this::computeHeightmap);
        return map[(x & 15) + ((z & 15) << 4)];
    }

    private int[] computeHeightmap(Heightmap.Types type) {
        int[] map = new int[256];
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                map[x + (z << 4)] = scanDown(type, x, minY + height - 1, z);
            }
        }
        return map;
    }

    private int scanDown(Heightmap.Types type, int lx, int fromY, int lz) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = fromY; y >= minY; y--) {
            if (sections[(y - minY) >> 4] == null) {
                y = ((y - minY) & ~15) + minY;
                continue;
            }
            p.m_122178_(chunkPos.m_45604_() + lx, y, chunkPos.m_45605_() + lz);
            if (type.test(getBlockState(p))) return y + 1;
        }
        return minY;
    }

    private void updateHeight(Heightmap.Types type, int[] map, int lx, int y, int lz, BlockState state) {
        int i = lx + (lz << 4);
        if (type.test(state)) {
            if (y >= map[i]) map[i] = y + 1;
        } else if (y == map[i] - 1) {
            map[i] = scanDown(type, lx, y - 1, lz);
        }
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    @Nullable
    public BlockEntity removeBlockEntity(BlockPos pos) {
        return blockEntities.remove(pos);
    }

    /** Positions of the block entities in this chunk. */
    public Set<BlockPos> m_5928_() {
        return Collections.unmodifiableSet(blockEntities.keySet());
    }

    /** Every structure start recorded in this chunk, by structure. */
    public Map<Structure, StructureStart> m_6633_() {
        return Collections.unmodifiableMap(structureStarts);
    }

    /** The start of the given structure in this chunk, or null. */
    @Nullable
    public StructureStart m_213652_(Structure structure) {
        return structureStarts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        structureStarts.put(structure, start);
    }

    /** The start chunks (packed by ChunkPos.asLong) of the structures whose box reaches this chunk, by structure. */
    public Map<Structure, LongSet> m_62769_() {
        return Collections.unmodifiableMap(structureReferences);
    }

    public void addReferenceForStructure(Structure structure, long startChunk) {
        structureReferences.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(startChunk);
    }
}
