/*
 * The tests cover Phoenix Feather's two-step choice. The screen lists Confirm and Cancel, then ①
 * entries to discard from the inventory, then ② entries to retrieve from the own graveyard chest
 * or from graveyard monsters. Confirm moves the discard into the own graveyard chest, puts the
 * retrieved card at deck index 0, removes a retrieved monster and spends the feather. The second
 * test walks through each refusal in order: no card to discard, nothing to retrieve, and a choice
 * that went stale before Confirm.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.PhoenixFeatherScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J14: Phoenix Feather discards a card to the own graveyard and puts a graveyard card on top of the deck. */
class PhoenixFeatherCardItemTest extends CardTestBase {

    /**
     * Places a card in the OWN graveyard chest as if it had been spent, without playing it.
     */
    private static void spentIntoOwnGraveyard(ItemStack card) {
        ModForgeEvents.addItemToGraveyardChest(ModDimensions.graveyardLevel(HOST.server(), GraveyardSide.OWN), card);
    }

    @Test
    void aDiscardedCardBuysAGraveyardMonsterOnTopOfTheDeck() {
        ready();
        // The Multiply in the chest adds a second ② option that is not picked, so it must still be
        // in the chest at the end.
        spentIntoOwnGraveyard(new ItemStack(ModItems.MULTIPLY.get()));
        YouyouEntity buried = bury(ModEntities.YOUYOU.get(), GraveyardSide.PUBLIC);
        // The Kuriboh goes in slot 3 rather than the held slot, so it shows up as a discard option
        // separate from the feather in hand.
        player.m_150109_().m_6836_(3, new ItemStack(ModItems.KURIBOH.get()));
        HOST.hold(new ItemStack(ModItems.PHOENIX_FEATHER.get()));

        HOST.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(PhoenixFeatherScreen.class, Minecraft.m_91087_().f_91080_);
        // The expected order is Confirm, Cancel, the ① entries, then the ② entries, with chest
        // cards listed before graveyard monsters.
        assertEquals(List.of("Confirm", "Cancel", "① Kuriboh (inventory)", "② Multiply (graveyard chest)",
                "② Youyou (graveyard monster)"), buttons());
        HOST.pressButton("① Kuriboh (inventory)");
        HOST.pressButton("② Youyou (graveyard monster)");
        // Both picks are pressed before Confirm; the result message names both of them.
        HOST.pressButton("Confirm");

        assertEquals("You discarded Kuriboh and put Youyou on top of your deck.", last(player.chatMessages()));
        // Deck entries are stored as "card:" followed by the item id, and index 0 is the top of
        // the deck.
        assertEquals("card:graveyard_dimension_mod_1786019556:youyou", PlayerCardStorage.deckSlots(player).get(0));
        assertFalse(buried.m_6084_());
        assertTrue(player.m_150109_().m_8020_(3).m_41619_());
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Each count is exactly one: the discarded Kuriboh, the spent feather, and the Multiply
        // that was left in the chest.
        assertEquals(1, inOwnGraveyard(ModItems.KURIBOH.get()));
        assertEquals(1, inOwnGraveyard(ModItems.PHOENIX_FEATHER.get()));
        assertEquals(1, inOwnGraveyard(ModItems.MULTIPLY.get()));
    }

    @Test
    void theFeatherSaysWhyNothingHappens() {
        ready();
        HOST.hold(new ItemStack(ModItems.PHOENIX_FEATHER.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        // The discard check runs first: with nothing to discard, the graveyard is never mentioned.
        assertEquals("You have no card to discard.", last(player.chatMessages()));

        player.m_150109_().m_6836_(3, new ItemStack(ModItems.KURIBOH.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        // With a discard now available, the empty graveyard is the next refusal, and again no
        // screen opens.
        assertEquals("There is nothing in your graveyard to retrieve.", last(player.chatMessages()));
        assertNull(Minecraft.m_91087_().f_91080_);

        // The chosen card is swapped for another while the screen is open: the choice is stale.
        spentIntoOwnGraveyard(new ItemStack(ModItems.MULTIPLY.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        HOST.pressButton("① Kuriboh (inventory)");
        HOST.pressButton("② Multiply (graveyard chest)");
        // Slot 3 changes after the picks, so at Confirm the stored choice no longer matches the
        // inventory.
        player.m_150109_().m_6836_(3, new ItemStack(ModItems.SNATCH_STEAL.get()));
        HOST.pressButton("Confirm");
        assertEquals("The choice is out of date; try again.", last(player.chatMessages()));
        // Nothing moved: the Multiply is still in the chest and the feather is still held.
        assertEquals(1, inOwnGraveyard(ModItems.MULTIPLY.get()));
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
