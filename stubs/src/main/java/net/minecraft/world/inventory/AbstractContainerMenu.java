// Stand-in for Minecraft's AbstractContainerMenu: an open menu's slots over containers, with the
// shift-click and validity hooks, slot clicking, and syncing its slots to a remote (client) copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    /** The stack the player holds on the cursor. */
    private ItemStack carried = ItemStack.f_41583_;
    /** The other side's copy of this menu (the client menu when this is the server's). */
    @Nullable
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    @Nullable
    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** Shift-click on a slot: moves its stack elsewhere; returns EMPTY when nothing more moves. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** Whether the menu may stay open for the player. */
    public abstract boolean m_6875_(Player player);

    /** The menu is closing: whatever is on the cursor goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** Pushes the current slot contents to the remote copy, if one is attached. */
    public void m_38946_() {
        if (remote == null) return;
        for (int i = 0; i < f_38839_.size() && i < remote.f_38839_.size(); i++) {
            remote.f_38839_.get(i).set(f_38839_.get(i).m_7993_().m_41777_());
        }
    }

    /** Attaches the remote copy m_38946_ syncs to. */
    public void setRemote(@Nullable AbstractContainerMenu remote) {
        this.remote = remote;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /**
     * A click on a slot. Shift-click repeats m_7648_ while it keeps moving the same item; a plain
     * click picks the slot's stack up onto the cursor, puts the cursor stack down, merges or swaps,
     * honouring m_8010_, m_5857_ and m_6641_.
     */
    public void clicked(int index, Player player, boolean shift) {
        Slot slot = m_38853_(index);
        if (shift) {
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, index);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, index);
            }
        } else {
            ItemStack inSlot = slot.m_7993_();
            if (carried.m_41619_()) {
                if (!inSlot.m_41619_() && slot.m_8010_(player)) {
                    carried = slot.remove(inSlot.m_41613_());
                }
            } else if (slot.m_5857_(carried)) {
                int limit = Math.min(slot.m_6641_(), carried.m_41741_());
                if (inSlot.m_41619_()) {
                    slot.set(carried.m_41620_(Math.min(limit, carried.m_41613_())));
                } else if (ItemStack.m_150942_(inSlot, carried)) {
                    int moved = Math.min(limit - inSlot.m_41613_(), carried.m_41613_());
                    if (moved > 0) {
                        inSlot.m_41769_(moved);
                        carried.m_41774_(moved);
                        slot.set(inSlot);
                    }
                } else if (slot.m_8010_(player) && carried.m_41613_() <= limit) {
                    ItemStack held = carried;
                    carried = slot.remove(inSlot.m_41613_());
                    slot.set(held);
                }
            }
            if (carried.m_41619_()) carried = ItemStack.f_41583_;
        }
        m_38946_();
    }
}
