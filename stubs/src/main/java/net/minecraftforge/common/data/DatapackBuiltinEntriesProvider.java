// Stand-in for Forge's DatapackBuiltinEntriesProvider: a data-run provider that runs a
// RegistrySetBuilder's bootstraps. Forge's writes their entries as the JSON a mod ships; this one
// registers them into the registries the data run hands it, where they can be read back.
package net.minecraftforge.common.data;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final RegistrySetBuilder datapackEntriesBuilder;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                          RegistrySetBuilder datapackEntriesBuilder, Set<String> modIds) {
        this.registries = registries;
        this.datapackEntriesBuilder = datapackEntriesBuilder;
    }

    @Override
    public void run() {
        datapackEntriesBuilder.bootstrapInto(registries.join());
    }
}
