// Stand-in for Minecraft's ChestMenu: a chest's rows of 9 slots over a container, then the player's
// inventory, with chest-style shift-click between the two.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    /** The 9x6 chest menu kind (the client shows its screen for it). */
    public static final MenuType<ChestMenu> SIX_ROWS =
            new MenuType<>((id, inventory) -> new ChestMenu(ChestMenu.SIX_ROWS, id, inventory, new SimpleContainer(54), 6));

    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        // Unlike Minecraft, the constructor neither checks that the container has at least rows *
        // 9 slots nor calls the container's startOpen for the player.
        super(type, containerId);
        this.container = container;
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        int top = 18 + rows * 18 + 13;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, top + 58));
        }
    }

    /** A 9x6 chest menu over the given 54-slot container. */
    public static ChestMenu m_39246_(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(SIX_ROWS, containerId, playerInventory, container, 6);
    }

    public Container m_39261_() {
        return container;
    }

    /** Chest slots move into the player's inventory (from the end), player slots into the chest. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack before = stack.m_41777_();
        int chestSlots = rows * 9;
        boolean moved = index < chestSlots
                ? moveInto(stack, chestSlots, f_38839_.size(), true)
                : moveInto(stack, 0, chestSlots, false);
        if (!moved) return ItemStack.f_41583_;
        slot.set(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return before;
    }

    private boolean moveInto(ItemStack stack, int from, int to, boolean backwards) {
        boolean moved = false;
        for (int n = 0; n < to - from && !stack.m_41619_(); n++) {
            Slot target = m_38853_(backwards ? to - 1 - n : from + n);
            ItemStack present = target.m_7993_();
            if (!present.m_41619_() && ItemStack.m_150942_(present, stack)) {
                int room = Math.min(target.m_6641_(), present.m_41741_()) - present.m_41613_();
                int count = Math.min(room, stack.m_41613_());
                if (count > 0) {
                    present.m_41769_(count);
                    stack.m_41774_(count);
                    target.set(present);
                    moved = true;
                }
            }
        }
        for (int n = 0; n < to - from && !stack.m_41619_(); n++) {
            Slot target = m_38853_(backwards ? to - 1 - n : from + n);
            if (target.m_7993_().m_41619_() && target.m_5857_(stack)) {
                target.set(stack.m_41620_(Math.min(target.m_6641_(), stack.m_41613_())));
                moved = true;
            }
        }
        return moved;
    }

    /**
     * Closing is not overridden, so the container's stopOpen is never called, unlike Minecraft's
     * ChestMenu.
     */
    @Override
    public boolean m_6875_(Player player) {
        return container.stillValid(player);
    }
}
