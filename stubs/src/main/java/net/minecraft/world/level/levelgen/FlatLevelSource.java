// Stand-in for Minecraft's FlatLevelSource: a generator that fills each new chunk with its settings' layers from the chunk's floor up.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

import java.util.List;

/**
 * Fills chunks synchronously here, whereas Minecraft's FlatLevelSource fills them in
 * fillFromNoise, which returns a CompletableFuture and also updates the worldgen heightmaps.
 */
public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(settings.biome());
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings settings() {
        return settings;
    }

    @Override
    public void fillChunk(ChunkAccess chunk) {
        List<BlockState> layers = settings.layerStates();
        ChunkPos pos = chunk.getPos();
        int minY = chunk.getMinBuildHeight();
        int count = Math.min(layers.size(), chunk.getHeight());
        for (int i = 0; i < count; i++) {
            BlockState state = layers.get(i);
            if (state.m_60795_()) continue;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunk.setBlockState(new BlockPos(pos.m_45604_() + x, minY + i, pos.m_45605_() + z), state);
                }
            }
        }
    }
}
