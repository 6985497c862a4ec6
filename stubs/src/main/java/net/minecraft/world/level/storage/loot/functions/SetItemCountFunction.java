// Stand-in for Minecraft's SetItemCountFunction: sets the made stack's count to a drawn number.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction implements LootItemFunction {
    private final NumberProvider count;

    private SetItemCountFunction(NumberProvider count) {
        this.count = count;
    }

    /**
     * m_165412_ gives the function itself here, while Minecraft's version gives a builder that
     * makes it.
     */
    public static SetItemCountFunction m_165412_(NumberProvider count) {
        return new SetItemCountFunction(count);
    }

    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        stack.m_41764_(count.getInt(random));
        return stack;
    }
}
