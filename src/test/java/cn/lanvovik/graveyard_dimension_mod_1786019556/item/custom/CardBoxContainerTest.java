/*
 * Drives the Card Box end to end through the test host. Owned cards are granted, the box is used
 * to open its container and deck screen, and then screen buttons, a long mouse press, a
 * server-side shift-click and the open-box key each change or reach the saved deck, which
 * PlayerCardStorage is read to confirm. The second test calls PlayerCardStorage directly to check
 * the three refusals of deckAdd, each with its action-bar message, and how many cards deckAutoFill
 * adds.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.CardBoxScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.CardPoolSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J3: the Card Box opens the deck screen, and its buttons and gestures change the saved deck. */
class CardBoxContainerTest extends CardTestBase {

    @Test
    void theBoxOpensTheDeckScreenWhoseButtonsAndGesturesEditTheDeck() throws InterruptedException {
        // Six owned copies in total (3 + 2 + 1) are what Auto Fill can reach later, and three
        // distinct ids make the pool of three that the client receives.
        PlayerCardStorage.addOwned(player, NS + "kuriboh", 3);
        PlayerCardStorage.addOwned(player, NS + "youyou", 2);
        PlayerCardStorage.addOwned(player, NS + "snatch_steal", 1);
        host.hold(new ItemStack(ModItems.CARD_BOX.get()));
        host.useItem(InteractionHand.MAIN_HAND);
        // Both sides are checked: the player's open menu is the Card Box container, and the
        // client's current screen is the deck screen.
        assertInstanceOf(CardBoxContainer.class, player.f_36096_);
        assertInstanceOf(CardBoxScreen.class, Minecraft.m_91087_().f_91080_);
        // The pool counts distinct cards, not copies, so the six copies give three entries.
        assertEquals(3, CardPoolSyncPacket.clientPool().size());

        host.pressButton("Existing Cards");
        host.pressButton("x3");                       // the Kuriboh card in the pool panel
        // The clicked pool card goes into the first deck slot, which is checked through the saved
        // slots rather than the screen.
        assertEquals(List.of(NS + "kuriboh"), PlayerCardStorage.deckSlots(player).subList(0, 1));
        host.pressButton("Close");
        // Kuriboh is already in the deck, and filling uses the remaining owned copies, so the deck
        // reaches all 6.
        host.pressButton("Auto Fill");
        assertEquals(6, PlayerCardStorage.countDeck(player));
        // Kuriboh 3 and Youyou 2 count as monsters and Snatch Steal 1 as magic, which gives 5 and
        // 1. The prefix match leaves the rest of the line unchecked.
        assertTrue(host.drawScreen().stream().anyMatch(t -> t.text().startsWith("Deck: 6 (monster 5, magic 1")));

        host.holdMouse(110, 30, 650);                  // long press on the first card of the deck grid
        // The long press takes one card out, so the deck goes from 6 to 5.
        assertEquals(5, PlayerCardStorage.countDeck(player));
        host.pressButton("Clear Deck");
        assertEquals(0, PlayerCardStorage.countDeck(player));

        // The server's handling of a shift-click on an inventory card (menu slot 60 = inventory slot 9).
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.YOUYOU.get()));
        // The menu's shift-click handler is called directly on the server, not through the screen,
        // and the inventory card lands in the empty deck's first slot.
        player.f_36096_.m_7648_(player, 60);
        assertEquals(List.of(NS + "youyou"), PlayerCardStorage.deckSlots(player).subList(0, 1));

        // The screen is closed first, so the key alone must open the deck screen, without using
        // the box again.
        host.closeScreen();
        host.pressKey(ModBusClientEvents.OPEN_CARD_BOX_KEY);
        assertInstanceOf(CardBoxScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void theDeckTakesACardOnlyWithinItsCopyLimitItsSpareCopiesAndSixtySlots() {
        // Kuriboh is both at the copy limit and without a spare copy, yet its message is about the
        // limit, so that check wins.
        PlayerCardStorage.addOwned(player, NS + "kuriboh", 3);
        PlayerCardStorage.addOwned(player, NS + "youyou", 1);
        PlayerCardStorage.saveDeckSlots(player, List.of(NS + "kuriboh", NS + "kuriboh", NS + "kuriboh", NS + "youyou"));
        assertFalse(PlayerCardStorage.deckAdd(player, NS + "kuriboh"));
        assertEquals("Your deck already holds the most copies of that card.", last(player.actionBarMessages()));
        // The one owned Youyou is already in the deck, so this refusal is for want of a spare
        // copy.
        assertFalse(PlayerCardStorage.deckAdd(player, NS + "youyou"));
        assertEquals("You have no spare copy of that card.", last(player.actionBarMessages()));
        // Refusals leave all four slots unchanged.
        assertEquals(4, PlayerCardStorage.countDeck(player));

        PlayerCardStorage.saveDeckSlots(player, List.of(NS + "kuriboh"));
        // With the deck back to one Kuriboh, filling adds the two spare Kuribohs and the one
        // Youyou: 3 added. The seeded Random makes the run repeatable.
        assertEquals(3, PlayerCardStorage.deckAutoFill(player, new Random(1)));

        PlayerCardStorage.addOwned(player, NS + "multiply", 1);
        // Sixty Grassland slots fill the deck, so Multiply, owned once and not in the deck, is
        // refused only for space.
        PlayerCardStorage.saveDeckSlots(player, Collections.nCopies(60, NS + "grassland"));
        assertFalse(PlayerCardStorage.deckAdd(player, NS + "multiply"));
        assertEquals("Your deck is full.", last(player.actionBarMessages()));
    }
}
