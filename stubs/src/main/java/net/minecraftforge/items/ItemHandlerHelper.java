// Stand-in for Forge's ItemHandlerHelper: inserts a stack into an item handler slot by slot.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.InvWrapper;

public class ItemHandlerHelper {
    /** Returns what did not fit (empty when all of it went in); simulate leaves the handler untouched. */
    public static ItemStack insertItem(InvWrapper dest, ItemStack stack, boolean simulate) {
        for (int i = 0; i < dest.getSlots() && !stack.m_41619_(); i++) {
            stack = dest.insertItem(i, stack, simulate);
        }
        return stack;
    }
}
