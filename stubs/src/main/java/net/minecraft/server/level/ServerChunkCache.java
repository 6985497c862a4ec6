// Stand-in for Minecraft's ServerChunkCache: a server level's chunks, made by its generator, with
// the level's structure sets and the structure starts (placed by a set or planned by
// hand) that go into their chunk when it loads, are referenced by every chunk their box reaches
// and are built into it.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ServerChunkCache extends ChunkSource {
    private final ChunkGenerator generator;
    /** Chunks a structure's pieces may reach from its start chunk. */
    private static final int PIECE_REACH = 8;
    /** Every known structure start by its start chunk (kept after the chunk loads). */
    private final Map<ChunkPos, Map<Structure, StructureStart>> plannedStarts = new HashMap<>();
    private final List<StructureSet> structureSets = new ArrayList<>();
    private final Set<List<Object>> placedRegions = new HashSet<>();
    private long seed;
    /** Chunks filled but not yet built into; one loaded while another is built waits its turn. */
    private final Queue<LevelChunk> toDecorate = new ArrayDeque<>();
    private boolean decorating;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        super(level);
        this.generator = generator;
    }

    /** The generator that fills this level's chunks. */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    /** Adds a ticket on the chunk at pos and loads that chunk. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        getChunk(pos.f_45578_, pos.f_45579_);
    }

    /**
     * Records a structure start for the chunk at pos: it is put into the chunk when the chunk is
     * generated (before ChunkEvent.Load), or at once if the chunk is already loaded.
     */
    public void planStructureStart(ChunkPos pos, Structure structure, StructureStart start) {
        LevelChunk loaded = m_7131_(pos.f_45578_, pos.f_45579_);
        if (loaded != null) loaded.setStartForStructure(structure, start);
        plannedStarts.computeIfAbsent(pos, p -> new LinkedHashMap<>()).put(structure, start);
    }

    /** The structure sets whose placement puts starts into this level, and the world seed they are seeded from. */
    public void placeStructureSets(List<StructureSet> sets, long seed) {
        structureSets.addAll(sets);
        this.seed = seed;
    }

    /** A start of the structure in the chunk, laid out by the structure's findGenerationPoint on the generator's surface. */
    public StructureStart generateStart(Structure structure, ChunkPos pos) {
        LevelChunk terrain = new LevelChunk(level, pos);
        generator.fillChunk(terrain);
        WorldgenRandom random = new WorldgenRandom(RandomSource.m_216335_(seed ^ ChunkPos.asLong(pos.f_45578_, pos.f_45579_)));
        return structure.generate(new Structure.GenerationContext(pos, random, terrain::getHeight));
    }

    @Override
    protected void prepareChunk(LevelChunk chunk) {
        generator.fillChunk(chunk);
        ChunkPos pos = chunk.getPos();
        Map<Structure, StructureStart> starts = knownStructureStarts(pos, 0).get(pos);
        if (starts != null) starts.forEach(chunk::setStartForStructure);
        BoundingBox column = column(pos);
        knownStructureStarts(pos, PIECE_REACH).forEach((at, near) -> near.forEach((structure, start) -> {
            if (start.m_73601_().intersects(column)) chunk.addReferenceForStructure(structure, ChunkPos.asLong(at.f_45578_, at.f_45579_));
        }));
        toDecorate.add(chunk);
        if (decorating) return;
        decorating = true;
        try {
            for (LevelChunk next; (next = toDecorate.poll()) != null; ) decorate(next);
        } finally {
            decorating = false;
        }
    }

    /** The chunk's whole column, bottom to top of the level. */
    private BoundingBox column(ChunkPos pos) {
        return new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(),
                pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_());
    }

    /** Builds the pieces of every start reaching the chunk into it. */
    private void decorate(LevelChunk chunk) {
        ChunkPos pos = chunk.getPos();
        BoundingBox box = column(pos);
        RandomSource random = RandomSource.m_216335_(seed ^ ChunkPos.asLong(pos.f_45578_, pos.f_45579_));
        for (Map<Structure, StructureStart> starts : knownStructureStarts(pos, PIECE_REACH).values()) {
            for (StructureStart start : starts.values()) {
                start.placeInChunk((ServerLevel) level, ((ServerLevel) level).structureManager(), generator, random, box, pos);
            }
        }
    }

    /**
     * Valid structure starts whose start chunk lies within radius chunks of center, by chunk: those
     * planned by hand and those the level's structure sets place there.
     */
    public Map<ChunkPos, Map<Structure, StructureStart>> knownStructureStarts(ChunkPos center, int radius) {
        for (StructureSet set : structureSets) {
            for (int rx = set.region(center.f_45578_ - radius); rx <= set.region(center.f_45578_ + radius); rx++) {
                for (int rz = set.region(center.f_45579_ - radius); rz <= set.region(center.f_45579_ + radius); rz++) {
                    if (!placedRegions.add(List.of(set, rx, rz))) continue;
                    ChunkPos at = set.candidate(seed, rx, rz);
                    Structure structure = set.pick(seed, rx, rz);
                    StructureStart start = generateStart(structure, at);
                    if (start.m_73603_()) planStructureStart(at, structure, start);
                }
            }
        }
        Map<ChunkPos, Map<Structure, StructureStart>> near = new LinkedHashMap<>();
        plannedStarts.forEach((pos, starts) -> {
            if (Math.abs(pos.f_45578_ - center.f_45578_) <= radius && Math.abs(pos.f_45579_ - center.f_45579_) <= radius) {
                near.put(pos, starts);
            }
        });
        return near;
    }
}
