/*
 * Generates a structure through a callback passed to m_226585_. The callback, generatePieces, adds
 * exactly one IllusionCorpPiece, placed at an origin shifted from the start chunk by a
 * deterministic offset. CODEC and the type returned by m_213658_ link the structure to the
 * ILLUSION_CORP registration.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.structure;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * 虚相公司大楼。
 *
 * <p>用 {@link #m_214086_} 直接生成单个结构件，不依赖拼图系统。
 * 通过 chunk 坐标的伪随机决定偏移。
 */
public class IllusionCorpStructure extends Structure {

    public static final Codec<IllusionCorpStructure> CODEC = m_226607_(IllusionCorpStructure::new);

    public IllusionCorpStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        return m_226585_(ctx, Heightmap.Types.WORLD_SURFACE_WG,
            builder -> generatePieces(builder, ctx));
    }

    private static void generatePieces(StructurePiecesBuilder builder, GenerationContext ctx) {
        ChunkPos cp = ctx.f_226628_();

        // 偏移 -2~2 个 chunk
        int dx = Math.floorMod(cp.f_45578_ * 13 + cp.f_45579_ * 7, 5) - 2;
        // floorMod keeps the remainder in 0..4 even for negative chunk coordinates, where % would
        // not. For example, chunk (1, 0) gives dx = 13 mod 5 - 2 = 1 and dz = 5 mod 5 - 2 = -2.
        int dz = Math.floorMod(cp.f_45578_ * 5 + cp.f_45579_ * 11, 5) - 2;

        // Multiplying by 16 turns the shifted chunk index into that chunk's minimum block
        // coordinate. With chunk x 1 and dx 1, ox is 32.
        int ox = (cp.f_45578_ + dx) * 16;
        int oz = (cp.f_45579_ + dz) * 16;

        builder.m_142679_(new IllusionCorpPiece(ctx.f_226626_(), ox, oz));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructureTypes.ILLUSION_CORP.get();
    }
}
