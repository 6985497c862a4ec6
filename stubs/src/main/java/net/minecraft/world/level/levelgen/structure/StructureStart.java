// Stand-in for Minecraft's StructureStart: one generated occurrence of a structure, rooted in a chunk, with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    // A start is valid when its structure laid out at least one piece.
    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public ChunkPos m_163625_() {
        return chunkPos;
    }

    // The box around all pieces.
    public BoundingBox m_73601_() {
        if (pieces.isEmpty()) throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        int[] b = pieces.get(0).m_73547_().toArray();
        BoundingBox box = new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]);
        for (StructurePiece piece : pieces) box.encapsulate(piece.m_73547_());
        return box;
    }

    public Structure structure() {
        return structure;
    }

    public List<StructurePiece> pieces() {
        return pieces;
    }

    // Post-processing: every piece that reaches into chunkBox places its blocks there.
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        if (pieces.isEmpty()) return;
        BoundingBox first = pieces.get(0).m_73547_();
        int[] f = first.toArray();
        BlockPos pivot = new BlockPos((f[0] + f[3]) / 2, f[1], (f[2] + f[5]) / 2);
        for (StructurePiece piece : pieces) {
            if (piece.m_73547_().intersects(chunkBox)) {
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }
}
