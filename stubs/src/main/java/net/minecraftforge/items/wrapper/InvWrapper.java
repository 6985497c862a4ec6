// Stand-in for Forge's InvWrapper: item-handler view of a vanilla Container; inserts merge into
// matching stacks or fill empty slots, up to the stack limit.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class InvWrapper {
    private static final int SLOT_LIMIT = 64;

    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public int getSlots() {
        return inv.m_6643_();
    }

    /** Puts what fits of stack into slot (only pretends when simulate) and returns the rest. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack existing = inv.m_8020_(slot);
        int limit = Math.min(SLOT_LIMIT, stack.m_41741_());
        if (!inv.m_7013_(slot, stack)) return stack;
        if (!existing.m_41619_() && !ItemStack.m_150942_(stack, existing)) return stack;
        int room = limit - existing.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            ItemStack placed = existing.m_41619_() ? stack.m_41777_() : existing.m_41777_();
            placed.m_41764_(existing.m_41613_() + moved);
            inv.m_6836_(slot, placed);
            inv.m_6596_();
        }
        if (moved == stack.m_41613_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(moved);
        return rest;
    }
}
