// Stand-in for Minecraft's DataProvider: one step of data generation, run by the DataGenerator that holds it.
package net.minecraft.data;

public interface DataProvider {
    // Produces this provider's data.
    void run();

    // Makes a provider for a pack output.
    @FunctionalInterface
    interface Factory<T extends DataProvider> {
        T create(PackOutput output);
    }
}
