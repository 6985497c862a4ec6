// Stand-in for Minecraft's MenuType: a registered kind of menu, holding the factory that builds a
// menu of this kind (the client side uses it to rebuild the menu the server opened).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** The factory this type was made with (Forge's buffer-reading factories are subtypes of it). */
    public MenuSupplier<T> constructor() {
        return constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** Builds a menu of this type from a container id and the opening player's inventory. */
    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
