/*
 * One structure piece that builds a hollow block of storeys on a 12 by 12 footprint. The
 * constructor picks 3 to 5 floors and fixes the footprint in the bounding box. On the first build
 * call the piece reads the surface height at the footprint's middle, and it keeps and saves that
 * height. Each build call then walks the whole footprint and writes only the positions inside the
 * chunk box it was given. Walls and every STOREY-th layer are made solid, a door is cut in the +Z
 * wall, and all other positions are cleared.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * 虚相公司大楼的唯一结构件：一座石砌的空心楼，每 4 格一层楼板，正门开在 +Z 一侧。
 */
public class IllusionCorpPiece extends StructurePiece {
    /** Footprint in blocks along X and Z. */
    private static final int SIZE = 12;
    /** Height of one storey, floor slab included. */
    private static final int STOREY = 4;

    /**
     * Storey count; the built height is floors × STOREY, so 12 to 20 blocks.
     */
    private final int floors;
    /**
     * Surface height the building stands on, taken once by the first chunk that builds it so every
     * chunk agrees; Integer.MIN_VALUE until then.
     */
    private int groundY = Integer.MIN_VALUE;

    /**
     * With blockX = 0 the box covers X 2 to 13, which is 12 blocks inclusive. Z works the same
     * way.
     */
    public IllusionCorpPiece(RandomSource random, int blockX, int blockZ) {
        super(ModStructureTypes.ILLUSION_CORP_PIECE.get(), 0,
                new BoundingBox(blockX + 2, 64, blockZ + 2, blockX + 1 + SIZE, 64 + 5 * STOREY, blockZ + 1 + SIZE));
        // 3 to 5 storeys.
        this.floors = 3 + random.m_188503_(3);
    }

    /**
     * Restores both floors and groundY. A saved Integer.MIN_VALUE makes the next build call read
     * the height again.
     */
    public IllusionCorpPiece(CompoundTag tag) {
        super(ModStructureTypes.ILLUSION_CORP_PIECE.get(), tag);
        this.floors = tag.m_128451_("Floors");
        this.groundY = tag.m_128451_("GroundY");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        // Saves both fields so the building keeps the same height and floor count across save and
        // reload.
        tag.m_128405_("Floors", this.floors);
        tag.m_128405_("GroundY", this.groundY);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        BoundingBox box = this.f_73383_;
        int minX = box.m_162395_();
        int maxX = box.m_162399_();
        int minZ = box.m_162398_();
        int maxZ = box.m_162401_();
        // Integer division, so with minX 2 and maxX 13, midX is 7 and the door covers X 6 to 8.
        int midX = (minX + maxX) / 2;
        if (this.groundY == Integer.MIN_VALUE) {
            // The heightmap is read at the footprint's middle, so uneven ground under the edges is
            // not taken into account.
            this.groundY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, midX, (minZ + maxZ) / 2);
        }
        int height = this.floors * STOREY;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Runs up to height inclusive, so the top layer is a roof slab. With 3 floors,
                // slabs sit at y 0, 4, 8 and 12.
                for (int y = 0; y <= height; y++) {
                    BlockPos pos = new BlockPos(x, this.groundY + y, z);
                    // Each build call only writes inside its own chunk; other chunks write their
                    // own share.
                    if (!chunkBox.m_71051_(pos)) continue;
                    boolean wall = x == minX || x == maxX || z == minZ || z == maxZ;
                    boolean slab = y % STOREY == 0;
                    // A 3-wide, 2-high door in the middle of the +Z wall.
                    boolean door = z == maxZ && Math.abs(x - midX) <= 1 && (y == 1 || y == 2);
                    // Wall and slab positions are solid unless they fall in the door gap;
                    // everything else is cleared, which makes the building hollow.
                    boolean solid = (wall || slab) && !door;
                    level.m_7731_(pos, (solid ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 2);
                }
            }
        }
    }
}
