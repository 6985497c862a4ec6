// Stand-in for Minecraft's LootPool: a named set of weighted entries, drawn from a number of times when its table rolls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootItem> entries;

    private LootPool(String name, NumberProvider rolls, List<LootItem> entries) {
        this.name = name;
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    // Draws rolls times; each draw picks one entry by weight and adds its stack unless that stack is empty.
    public void addRandomItems(RandomSource random, List<ItemStack> out) {
        int total = 0;
        for (LootItem entry : entries) total += Math.max(0, entry.weight());
        if (total <= 0) return;
        int count = rolls.getInt(random);
        for (int i = 0; i < count; i++) {
            int pick = random.m_188503_(total);
            for (LootItem entry : entries) {
                pick -= Math.max(0, entry.weight());
                if (pick < 0) {
                    ItemStack stack = entry.createStack(random);
                    if (!stack.m_41619_()) out.add(stack);
                    break;
                }
            }
        }
    }

    public static class Builder {
        private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootItem> entries = new ArrayList<>();

        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79076_(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        // Forge: names the pool so it can be found in its table.
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(name, rolls, entries);
        }
    }
}
