// Stand-in for Minecraft's ServerChunkCache: a server level's chunks, made by its generator, with
// chunk tickets and structure starts waiting for their chunk to load.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ServerChunkCache extends ChunkSource {
    /** A chunk ticket: keeps the chunk at pos loaded. */
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {
    }

    private final ChunkGenerator generator;
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<ChunkPos, Map<Structure, StructureStart>> plannedStarts = new HashMap<>();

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
        tickets.add(new Ticket(type, pos, distance, value));
        getChunk(pos.f_45578_, pos.f_45579_);
    }

    public List<Ticket> tickets() {
        return List.copyOf(tickets);
    }

    @Nullable
    public LevelChunk getChunkNow(int x, int z) {
        return m_7131_(x, z);
    }

    /**
     * Records a structure start for the chunk at pos: it is put into the chunk when the chunk is
     * generated (before ChunkEvent.Load), or at once if the chunk is already loaded.
     */
    public void planStructureStart(ChunkPos pos, Structure structure, StructureStart start) {
        LevelChunk loaded = m_7131_(pos.f_45578_, pos.f_45579_);
        if (loaded != null) {
            loaded.setStartForStructure(structure, start);
        } else {
            plannedStarts.computeIfAbsent(pos, p -> new LinkedHashMap<>()).put(structure, start);
        }
    }

    @Override
    protected void prepareChunk(LevelChunk chunk) {
        generator.fillChunk(chunk);
        Map<Structure, StructureStart> starts = plannedStarts.remove(chunk.getPos());
        if (starts != null) starts.forEach(chunk::setStartForStructure);
    }

    /** Structure starts of loaded chunks and of chunks not loaded yet, by chunk. */
    public Map<ChunkPos, Map<Structure, StructureStart>> knownStructureStarts() {
        Map<ChunkPos, Map<Structure, StructureStart>> all = new LinkedHashMap<>(plannedStarts);
        for (LevelChunk chunk : loadedChunks()) {
            if (!chunk.m_6633_().isEmpty()) all.put(chunk.getPos(), chunk.m_6633_());
        }
        return all;
    }
}
