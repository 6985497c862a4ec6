// Stand-in for Minecraft's StructurePiece: one part of a structure, with its type and box; post-processing places its blocks into a level.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    private final StructurePieceType type;
    protected final int genDepth;
    protected BoundingBox f_73383_;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.f_73383_ = boundingBox;
    }

    // Rebuilds the shared part of a saved piece; the subclass reads its own fields from the same tag.
    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), box(tag.m_128465_("BB")));
    }

    private static BoundingBox box(int[] b) {
        return new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    public BoundingBox m_73547_() {
        return f_73383_;
    }

    // Writes the piece's own fields (called when the piece is saved).
    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    // Places the part of this piece that lies inside chunkBox into the level.
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);
}
