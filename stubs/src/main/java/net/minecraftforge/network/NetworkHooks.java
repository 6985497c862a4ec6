// Stand-in for Forge's NetworkHooks: opens a menu on the server for a player and, as the client of
// this one process, rebuilds it on the client side from the extra data and shows its screen.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class NetworkHooks {
    private static int containerCounter;

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        // One counter is shared by every player here, cycling from 1 to 100; Forge advances each
        // player's own container counter instead.
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));

        Player clientPlayer = Minecraft.m_91087_().f_91074_;
        // Forge sends the player's client a packet; here only a local client that is this same
        // player gets the client menu and screen.
        if (clientPlayer == null || !clientPlayer.m_20148_().equals(player.m_20148_())) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(buf);
        AbstractContainerMenu clientMenu = createClientMenu(menu.getType(), id, clientPlayer, buf);
        buf.release();
        menu.setRemote(clientMenu);
        menu.m_38946_();
        clientPlayer.f_36096_ = clientMenu;
        MenuScreens.openScreen(clientMenu, provider.getDisplayName());
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> {
            buf.writeInt(pos.m_123341_());
            buf.writeInt(pos.m_123342_());
            buf.writeInt(pos.m_123343_());
        });
    }

    private static AbstractContainerMenu createClientMenu(MenuType<?> type, int id, Player clientPlayer, FriendlyByteBuf buf) {
        if (type.constructor() instanceof IContainerFactory<?> factory) {
            return factory.create(id, clientPlayer.m_150109_(), buf);
        }
        return type.create(id, clientPlayer.m_150109_());
    }
}
