// Stand-in for Minecraft's Structure: a kind of generated structure; it picks where a start goes in a chunk (findGenerationPoint) and lays out its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public abstract StructureType<?> m_213658_();

    // Where in the context's chunk a start of this structure goes, and how its pieces are laid out; empty when none goes there.
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    // A start at the centre of the context's chunk, on the surface of the given heightmap.
    protected static Optional<GenerationStub> m_226585_(GenerationContext context, Heightmap.Types heightmap,
            Consumer<StructurePiecesBuilder> generator) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_45604_() + 8;
        int z = chunkPos.m_45605_() + 8;
        int y = context.heights().at(heightmap, x, z);
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), generator));
    }

    // The codec of a structure that has no fields besides its settings: it builds the structure from the settings.
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return new SettingsCodec<>(factory);
    }

    // Runs findGenerationPoint for the context's chunk and lays out the pieces; an invalid (empty) start when none goes there.
    public StructureStart generate(GenerationContext context) {
        Optional<GenerationStub> stub = m_214086_(context);
        if (stub.isEmpty()) return new StructureStart(context.f_226628_(), List.of());
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        return new StructureStart(context.f_226628_(), builder.pieces());
    }

    // Builds a structure of the given type from its data file (worldgen/structure/<name>.json); its
    // settings there (biomes, step, terrain adaptation) are read by nothing here.
    public static Structure fromJson(StructureType<?> type, JsonObject json) {
        return ((SettingsCodec<?>) type.codec()).factory().apply(new StructureSettings());
    }

    private record SettingsCodec<S extends Structure>(Function<StructureSettings, S> factory) implements Codec<S> {
    }

    // The settings every structure's data file carries.
    public record StructureSettings() {
    }

    // What findGenerationPoint knows: the chunk, a random seeded for it, and the surface height of the columns.
    public record GenerationContext(ChunkPos f_226628_, WorldgenRandom f_226626_, SurfaceHeights heights) {
        public interface SurfaceHeights {
            // The first free height above the column at (x, z) for the given heightmap.
            int at(Heightmap.Types heightmap, int x, int z);
        }
    }

    // A chosen start position plus the layout step that adds the pieces.
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
