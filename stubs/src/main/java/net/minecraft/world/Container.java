// Stand-in for Minecraft's Container: a fixed number of item slots that can be read and written.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    /** Whether the player may keep using this container (checked while a menu over it is open). */
    default boolean stillValid(Player player) {
        return true;
    }
}
