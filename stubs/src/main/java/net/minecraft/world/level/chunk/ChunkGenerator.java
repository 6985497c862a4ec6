// Stand-in for Minecraft's ChunkGenerator: fills new chunks of a level and finds structures.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkGenerator {
    private final Holder<Biome> biome;

    /** A generator whose chunks all have the one biome. */
    protected ChunkGenerator(Holder<Biome> biome) {
        this.biome = biome;
    }

    /** The biome the generator gives the position. */
    public Holder<Biome> biomeAt(BlockPos pos) {
        return biome;
    }

    /** Generation hook: called once for every new chunk before it loads. Empty here. */
    public void fillChunk(ChunkAccess chunk) {
    }

    /**
     * The nearest start of one of the given structures within radius chunks of pos, among the
     * starts the level knows (planned by hand or placed by its structure sets), or null.
     */
    @Nullable
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures,
                                                        BlockPos pos, int radius, boolean skipKnownStructures) {
        ChunkPos origin = new ChunkPos(pos);
        Pair<BlockPos, Holder<Structure>> best = null;
        long bestDist = Long.MAX_VALUE;
        for (Map.Entry<ChunkPos, Map<Structure, StructureStart>> chunk : level.m_7726_().knownStructureStarts(origin, radius).entrySet()) {
            ChunkPos cp = chunk.getKey();
            int dx = cp.f_45578_ - origin.f_45578_, dz = cp.f_45579_ - origin.f_45579_;
            if (Math.abs(dx) > radius || Math.abs(dz) > radius) continue;
            for (Holder<Structure> holder : structures) {
                StructureStart start = chunk.getValue().get(holder.m_203334_());
                if (start == null || !start.m_73603_()) continue;
                long dist = (long) dx * dx + (long) dz * dz;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = Pair.of(cp.m_151394_(pos.m_123342_()), holder);
                }
            }
        }
        return best;
    }
}
