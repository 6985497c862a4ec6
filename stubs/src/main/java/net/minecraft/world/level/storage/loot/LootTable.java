// Stand-in for Minecraft's LootTable: the pools a container's loot is rolled from.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public LootTable() {
    }

    // Forge: adds a pool after the table's own pools.
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    // Rolls every pool in order and returns the stacks drawn.
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(random, out);
        return out;
    }
}
