// Stand-in for Minecraft's AbstractContainerMenu: an open menu's slots over containers, with the
// shift-click and validity hooks, and syncing its slots to a remote (client) copy.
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

    /** The menu is closing. */
    public void m_6877_(Player player) {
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
}
