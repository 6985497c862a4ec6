// Stand-in for Minecraft's DataGenerator: collects the data providers a GatherDataEvent adds and runs them.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    // Forge: makes the provider for this generator's output and keeps it when run is true.
    public <T extends DataProvider> T addProvider(boolean run, DataProvider.Factory<T> factory) {
        T provider = factory.create(packOutput);
        if (run) providers.add(provider);
        return provider;
    }

    // Runs every kept provider in the order they were added.
    public void run() {
        for (DataProvider provider : providers) provider.run();
    }
}
