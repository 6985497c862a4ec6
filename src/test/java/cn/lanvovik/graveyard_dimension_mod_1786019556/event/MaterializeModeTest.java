/*
 * Presses key G through the host and follows Materialize Mode as ModForgeEvents tracks it. Entry
 * needs a MillenniumEyeSight value in the player's persistent data and no running duel. The mode
 * can be left by pressing G again, by entering Duel Mode or by reconnecting. Each way out runs a
 * settlement that returns held and set cards to the pool and reports both counts in chat.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J4: key G toggles Materialize Mode; leaving it settles the player's cards back into the pool. */
class MaterializeModeTest extends CardTestBase {

    /**
     * Sends the key the way the client would, so the handler runs on the same path as in play.
     */
    private void pressG() {
        host.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
    }

    @Test
    void gEntersTheModeAndGAgainSettlesTheHandIntoThePool() {
        // Sets the sight value that entry checks; without it entry is refused, as the second test
        // shows.
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        pressG();
        assertEquals("Materialize Mode on.", last(player.chatMessages()));
        assertTrue(ModForgeEvents.isPlayerMaterializeActive(player));

        // Moves the player to ground far from spawn, leaving a free spot two blocks east to set
        // the trap on.
        BlockPos ground = standAt(8500, 0);
        host.hold(new ItemStack(ModItems.MIRROR_FORCE.get()));
        // Setting Mirror Force on a block consumes it from the hand, so it counts as a field card
        // at settlement.
        assertEquals(InteractionResult.CONSUME, host.useItemOn(ground.m_7918_(2, 0, 0), Direction.UP));
        host.hold(new ItemStack(ModItems.KURIBOH.get(), 2)); // each card of a stack counts
        pressG();
        // 3 cards back to the pool are the two held Kuribohs plus the set Mirror Force; 1 removed
        // from the field is that trap.
        assertEquals(List.of("Materialize Mode on.", "Mirror Force is set; it is armed in 10 seconds.",
                "Materialize settled: 3 cards back to the pool, 1 removed from the field.", "Materialize Mode off."),
                texts(player.chatMessages()));
        assertEquals(1, PlayerCardStorage.ownedCount(player, NS + "mirror_force"));
        // The trap goes back to the pool, not into the player's own graveyard.
        assertEquals(0, inOwnGraveyard(ModItems.MIRROR_FORCE.get()));
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));
        // The selected hotbar slot is empty because the held stack was settled.
        assertTrue(player.m_150109_().m_8020_(player.m_150109_().f_35977_).m_41619_());
        assertEquals(2, PlayerCardStorage.ownedCount(player, KURIBOH));
    }

    @Test
    void entryIsRefusedWithoutSightAndDuringADuel() {
        pressG();
        assertEquals("Materialize Mode needs Millennium Sight.", last(player.chatMessages()));
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));

        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        // Having sight is not enough while a duel is running.
        enterDuelMode();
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
        // Cleared so that the first message after reconnecting must be the settlement.
        player.chatMessages().clear();
        // Reconnecting goes through logout, which also leaves the mode.
        host.reconnect();
        assertFalse(ModForgeEvents.isPlayerMaterializeActive(player));
        assertEquals("Materialize settled: 0 cards back to the pool, 0 removed from the field.", player.chatMessages().get(0).getString());
    }
}
