// Stand-in for Minecraft's StructureStart: one generated occurrence of a structure, rooted in a chunk, with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(ChunkPos chunkPos, List<StructurePiece> pieces) {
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

    // Post-processing for one chunk: each piece reaching into chunkBox places its blocks there.
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        for (StructurePiece piece : pieces) {
            if (piece.m_73547_().intersects(chunkBox)) {
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, chunkPos.m_151394_(0));
            }
        }
    }
}
