/*
 * A 60-slot container that takes a stack only if it is a card and CardBoxItem.canInsert accepts
 * it, given the copies already inside.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * 60-slot card box container that only accepts cards within their limits.
 */
public class CardBoxInventory extends SimpleContainer {
    public CardBoxInventory() { super(CardBoxItem.SLOTS); }

    public CardBoxInventory(Container copyFrom) {
        super(CardBoxItem.SLOTS);
        // Copies at most SLOTS stacks, each as its own copy.
        for (int i = 0; i < Math.min(copyFrom.m_6643_(), CardBoxItem.SLOTS); i++) {
            m_6836_(i, copyFrom.m_8020_(i).m_41777_());
        }
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return CardBoxItem.isCardItem(stack) && CardBoxItem.canInsert(this, stack);
    }
}
