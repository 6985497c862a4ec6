// Stand-in for Minecraft's FlatLevelGeneratorSettings: a flat world's biome and its layers, stacked bottom-up from the level's floor.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;

public class FlatLevelGeneratorSettings {
    private final Optional<HolderSet<Structure>> structureOverrides;
    private final Holder<Biome> biome;
    private final List<FlatLayerInfo> layersInfo = new ArrayList<>();
    private final List<BlockState> layers = new ArrayList<>();

    public FlatLevelGeneratorSettings(Optional<HolderSet<Structure>> structureOverrides, Holder<Biome> biome, List<?> lakes) {
        this.structureOverrides = structureOverrides;
        this.biome = biome;
    }

    // The layer list, changed in place; m_70403_ turns it into one block state per height.
    public List<FlatLayerInfo> m_70401_() {
        return layersInfo;
    }

    public void m_70403_() {
        layers.clear();
        for (FlatLayerInfo layer : layersInfo) {
            for (int i = 0; i < layer.height(); i++) {
                layers.add(layer.blockState());
            }
        }
    }

    // One state per height from the floor up, as of the last m_70403_.
    public List<BlockState> layerStates() {
        return layers;
    }

    public Holder<Biome> biome() {
        return biome;
    }
}
