// Stand-in for Minecraft's InventoryMenu: the menu over a player's own inventory that is always
// open (main slots, armor, offhand), kept in sync with the client copy.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        for (int i = 0; i < inventory.m_6643_(); i++) {
            m_38897_(new Slot(inventory, i, 0, 0));
        }
    }

    /** Main slots move between the hotbar (0-8) and the rest (9-35). */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_() || index >= 36) return ItemStack.f_41583_;
        int from = index < 9 ? 9 : 0;
        int to = index < 9 ? 36 : 9;
        for (int i = from; i < to; i++) {
            if (m_38853_(i).m_7993_().m_41619_()) {
                m_38853_(i).set(stack);
                slot.set(ItemStack.f_41583_);
                return ItemStack.f_41583_;
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
