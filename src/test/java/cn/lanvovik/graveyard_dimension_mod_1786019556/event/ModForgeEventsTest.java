/*
 * Tests Duel Mode as key K toggles it through ModForgeEvents, using decks written straight into
 * PlayerCardStorage. Entry needs a deck of 40 to 60 cards. While the mode is on, a card is drawn
 * on the first tick and again every 200 ticks into a free main inventory slot. A cooldown kept in
 * persistent data holds back quick re-toggles. Leaving settles drawn cards back to the deck. The
 * last test builds a deck the way a new player would, from picked-up cards and the Card Box's Auto
 * Fill.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J1: key K toggles Duel Mode, which draws from the deck and settles on leaving. */
class ModForgeEventsTest extends CardTestBase {
    /**
     * The eight card ids cycled to build decks; order matters because the first two draws are
     * expected to be Kuriboh, then Youyou.
     */
    private static final List<String> CARDS = List.of("kuriboh", "youyou", "multiply", "grassland",
            "mirror_force", "monster_reborn", "phoenix_feather", "swords_of_revealing_light");

    /** A deck of n cards: the eight cards in turn. */
    static List<String> deckOf(int n) {
        List<String> deck = new ArrayList<>();
        for (int i = 0; i < n; i++) deck.add(NS + CARDS.get(i % CARDS.size()));
        return deck;
    }

    private void pressDuelKey() {
        host.pressKey(ModBusClientEvents.DUEL_MODE_KEY);
    }

    @Test
    void duelModeDrawsEveryTenSecondsAndSettlesOnLeaving() {
        PlayerCardStorage.saveDeckSlots(player, deckOf(39));
        pressDuelKey();
        // 39 is one short of the minimum, so entry is refused and Duel Mode stays off.
        assertEquals("Your deck needs 40 to 60 cards to enter Duel Mode.", last(player.actionBarMessages()));
        assertFalse(ModForgeEvents.isDuelModeActive(player));
        PlayerCardStorage.saveDeckSlots(player, deckOf(60));
        // The upper bound of 60 is checked only for validity, not by entering.
        assertTrue(PlayerCardStorage.isDeckValid(player), "60 cards still make a valid deck");

        PlayerCardStorage.saveDeckSlots(player, deckOf(40));
        // Cleared so that no leftover cooldown holds back the next press.
        player.getPersistentData().m_128473_("DuelToggleCooldown");
        pressDuelKey();
        assertEquals("Duel Mode on.", last(player.chatMessages()));
        // The first draw happens on the first tick. After 199 more ticks the deck is still 39, and
        // the next tick draws the second card, leaving 38.
        host.tick(1);
        assertEquals("You drew Kuriboh.", last(player.actionBarMessages()));
        host.tick(199);
        assertEquals(39, PlayerCardStorage.countDeck(player));
        host.tick(1);
        assertEquals("You drew Youyou.", last(player.actionBarMessages()));
        assertEquals(38, PlayerCardStorage.countDeck(player));

        pressDuelKey();
        // Pressed soon after entering, a cooldown of 50 to 59 seconds still remains, so the mode
        // stays on.
        assertTrue(last(player.chatMessages()).matches("Wait 5\\d seconds before toggling Duel Mode again."));
        player.getPersistentData().m_128473_("DuelToggleCooldown");
        pressDuelKey();
        List<Component> chat = player.chatMessages();
        // The two drawn cards return to the deck, restoring 40, and inventory slots 0 and 1 that
        // they filled are empty again.
        assertEquals("Duel settled: 2 cards back to the deck, 0 to the pool, 0 removed from the field.",
                chat.get(chat.size() - 2).getString());
        assertEquals("Duel Mode off.", last(chat));
        assertFalse(ModForgeEvents.isDuelModeActive(player));
        assertEquals(40, PlayerCardStorage.countDeck(player));
        assertTrue(player.m_150109_().m_8020_(0).m_41619_() && player.m_150109_().m_8020_(1).m_41619_());
    }

    @Test
    void aDrawWaitsUntilAMainSlotIsFree() {
        enterDuelMode();
        // Fills all 36 main inventory slots so a draw has nowhere to go.
        for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, new ItemStack(ModItems.MILLENNIUM_EYE.get()));
        host.tick(5);
        assertEquals(PlayerCardStorage.DECK_MIN, PlayerCardStorage.countDeck(player), "the card stays in the deck");
        // Freeing slot 8 lets the waiting draw land exactly there on the next tick.
        player.m_150109_().m_6836_(8, ItemStack.f_41583_);
        host.tick(1);
        assertEquals(PlayerCardStorage.DECK_MIN - 1, PlayerCardStorage.countDeck(player));
        assertSame(ModItems.KURIBOH.get(), player.m_150109_().m_8020_(8).m_41720_());
    }

    /** As a new player gets there: cards picked up (J2), a deck auto-filled in the Card Box (J3), then K. */
    @Test
    void aDeckOfCardsPickedUpAndAutoFilledInTheCardBoxEntersDuelMode() {
        // Every card there is, as many copies as a player may own, lying at the player's feet.
        List<String> cards = new ArrayList<>(MonsterCardCatalog.allLegacyCardKeys());
        cards.addAll(MonsterCardCatalog.allMobCardKeys());
        for (String key : cards) {
            ItemStack stack = MonsterCardCatalog.stackForKey(key);
            // Each key is dropped at its copy limit, so the pool ends up as full as ownership
            // allows.
            stack.m_41764_(MonsterCardCatalog.limitForKey(key));
            drop(stack);
        }
        // One tick picks everything up into the pool.
        host.tick(1);
        host.hold(new ItemStack(ModItems.CARD_BOX.get()));
        host.useItem(InteractionHand.MAIN_HAND);
        // Auto Fill has to build a deck of at least DECK_MIN from the pool for K to succeed.
        host.pressButton("Auto Fill");
        int deck = PlayerCardStorage.countDeck(player);
        assertTrue(deck >= PlayerCardStorage.DECK_MIN, "deck of " + deck);

        // The Card Box screen is closed before K is pressed.
        host.closeScreen();
        pressDuelKey();
        assertEquals("Duel Mode on.", last(player.chatMessages()));
    }
}
