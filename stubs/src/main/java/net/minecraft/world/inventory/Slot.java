// Stand-in for Minecraft's Slot: one slot of a container as a menu shows it, at a screen position.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index of this slot in its menu's slot list (set when the menu adds it). */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** Forge: the slot's index in its container. */
    public int getSlotIndex() {
        return slot;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** Whether the stack may be put into this slot. */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** Whether the player may take from this slot. */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** How many items this slot holds at most. */
    public int m_6641_() {
        return 64;
    }

    /** Writes the slot's stack into its container. */
    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
        container.m_6596_();
    }
}
