// Stand-in for Minecraft's MenuScreens: which screen shows each menu type; opening a menu on the client builds its screen and shows it.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        // The game's own screens: the chest screen for the 9x6 chest menu.
        m_96206_(ChestMenu.SIX_ROWS, ContainerScreen::new);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends AbstractContainerScreen<T>> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /**
     * The client side of opening a menu: the screen registered for the menu's type is built for it and shown
     * (nothing happens for a type with no screen).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openScreen(AbstractContainerMenu menu, Component title) {
        ScreenConstructor constructor = SCREENS.get(menu.getType());
        if (constructor == null) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(constructor.create(menu, mc.f_91074_.m_150109_(), title));
    }
}
