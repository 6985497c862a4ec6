package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J4: key G toggles Materialize Mode; leaving it settles the player's cards back into the pool. */
class MaterializeModeTest {
    private static final String KURIBOH = "card:graveyard_dimension_mod_1786019556:kuriboh";
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();

    @BeforeEach
    @AfterEach
    void freshPlayer() {
        ModForgeEvents.forceExitMaterializeMode(player);
        ModForgeEvents.forceExitDuelMode(player);
        host.closeScreen();
        for (String key : List.of("MillenniumEyeSight", "OwnedCards", "Deck", "DuelToggleCooldown")) {
            player.getPersistentData().m_128473_(key);
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.chatMessages().clear();
        player.actionBarMessages().clear();
    }

    private void pressG() {
        host.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
    }

    private static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void gEntersTheModeAndGAgainSettlesTheHandIntoThePool() {
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        pressG();
        assertEquals("Materialize Mode on.", last(player.chatMessages()));
        assertTrue(ModForgeEvents.isPlayerMaterializeActive(player));

        host.hold(new ItemStack(ModItems.KURIBOH.get()));
        pressG();
        assertEquals(List.of("Materialize Mode on.",
                "Materialize settled: 1 cards back to the pool, 0 removed from the field.", "Materialize Mode off."),
                player.chatMessages().stream().map(Component::getString).toList());
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));
        assertTrue(player.m_150109_().m_8020_(player.m_150109_().f_35977_).m_41619_());
        assertEquals(1, PlayerCardStorage.ownedCount(player, KURIBOH));
    }

    @Test
    void entryIsRefusedWithoutSightAndDuringADuel() {
        pressG();
        assertEquals("Materialize Mode needs Millennium Sight.", last(player.chatMessages()));
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));

        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        PlayerCardStorage.addOwned(player, KURIBOH, 1);
        PlayerCardStorage.saveDeckSlots(player, Collections.nCopies(PlayerCardStorage.DECK_MIN, KURIBOH));
        host.pressKey(ModBusClientEvents.DUEL_MODE_KEY);
        assertTrue(ModForgeEvents.isDuelModeActive(player));
        pressG();
        assertEquals("Materialize Mode can't be used during a duel.", last(player.chatMessages()));
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));
    }

    @Test
    void enteringADuelOrLoggingOutLeavesTheModeWithASettlement() {
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        pressG();
        // K with no valid deck: the mode is left (and settled) before the deck is checked.
        host.pressKey(ModBusClientEvents.DUEL_MODE_KEY);
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));
        assertEquals("Materialize settled: 0 cards back to the pool, 0 removed from the field.", last(player.chatMessages()));

        pressG();
        player.chatMessages().clear();
        host.reconnect();
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));
        assertEquals("Materialize settled: 0 cards back to the pool, 0 removed from the field.", player.chatMessages().get(0).getString());
    }
}
