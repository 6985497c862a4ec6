// Stand-in for Minecraft's LootItem: a loot pool entry that makes one stack of an item, with a weight and functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem {
    private final Item item;
    private final int weight;
    private final List<LootItemFunction> functions;

    private LootItem(Item item, int weight, List<LootItemFunction> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    public static Builder m_79579_(Item item) {
        return new Builder(item);
    }

    public int weight() {
        return weight;
    }

    // The stack this entry makes: one of the item, then each function in turn.
    public ItemStack createStack(RandomSource random) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, random);
        }
        return stack;
    }

    public static class Builder {
        private final Item item;
        private int weight = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        public Builder m_79707_(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder m_79078_(LootItemFunction function) {
            functions.add(function);
            return this;
        }

        public LootItem build() {
            return new LootItem(item, weight, functions);
        }
    }
}
