// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar), 4 armor slots (36-39)
// and the offhand (40), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private static final int MAIN = 36;
    private static final int ARMOR = 4;

    private final NonNullList<ItemStack> items = NonNullList.m_122780_(MAIN + ARMOR + 1, ItemStack.f_41583_);
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    /**
     * Puts the stack into the main slots: first onto matching stacks with room (the selected slot
     * first), then into the first empty slot. The given stack is shrunk by what went in; true when
     * all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        mergeInto(f_35977_, stack);
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            mergeInto(i, stack);
        }
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                items.set(i, stack.m_41620_(moved));
            }
        }
        return stack.m_41619_();
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack present = items.get(slot);
        if (present.m_41619_() || !ItemStack.m_150942_(present, stack)) return;
        int room = present.m_41741_() - present.m_41613_();
        int moved = Math.min(room, stack.m_41613_());
        if (moved <= 0) return;
        present.m_41769_(moved);
        stack.m_41774_(moved);
    }
}
