// Part of the host, not the mod: the vanilla structures the mod looks for by id (a village), as the
// vanilla datapack would give them; here a plain one-piece structure that places no blocks.
package host;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.core.BlockPos;

/**
 * register adds one Village under the plains village id to the structure registry. The Village's
 * start stub builds a single Piece centred on the middle of its start chunk, at the
 * world-generation surface height there.
 */
final class VanillaStructures {
    /** The plains village. */
    static final ResourceLocation VILLAGE_PLAINS = ResourceLocation.fromNamespaceAndPath("minecraft", "village_plains");

    static void register(RegistryAccess registries) {
        registries.m_175515_(Registries.f_256944_).register(VILLAGE_PLAINS, new Village(new Structure.StructureSettings()));
    }

    /** A village: one piece 49 blocks wide around the centre of its start chunk, from 4 below to 12 above the surface. */
    static final class Village extends Structure {
        static final StructureType<Village> TYPE = () -> Structure.m_226607_(Village::new);
        static final StructurePieceType.ContextlessType PIECE = Piece::new;

        Village(StructureSettings settings) {
            super(settings);
        }

        @Override
        public StructureType<?> m_213658_() {
            return TYPE;
        }

        @Override
        protected Optional<GenerationStub> m_214086_(GenerationContext context) {
            ChunkPos chunk = context.f_226628_();
            int x = chunk.m_45604_() + 8, z = chunk.m_45605_() + 8;
            int y = context.heights().at(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG,
                    builder -> builder.m_142679_(new Piece(new BoundingBox(x - 24, y - 4, z - 24, x + 24, y + 12, z + 24))));
        }
    }

    static final class Piece extends StructurePiece {
        Piece(BoundingBox box) {
            super(Village.PIECE, 0, box);
        }

        Piece(CompoundTag tag) {
            super(Village.PIECE, tag);
        }

        @Override
        protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        }

        /**
         * Empty, unlike a vanilla village piece, which places its template's blocks here.
         */
        @Override
        public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        }
    }
}
