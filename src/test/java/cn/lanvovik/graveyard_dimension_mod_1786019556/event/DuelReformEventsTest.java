/*
 * Checks, through the hosted test player, that card items do not stay in the hand or on the
 * ground. A held or picked-up card is credited to the player's card pool in PlayerCardStorage.
 * Using a card outside a duel fails with an action-bar message. Each card key has a copy limit
 * from MonsterCardCatalog, and copies past that limit are discarded instead of being added.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J2: cards a player picks up or carries go into the pool; using one outside a duel is refused. */
class DuelReformEventsTest extends CardTestBase {
    /**
     * Pool key for Snatch Steal, built by prefixing NS like the base class's KURIBOH key.
     */
    private static final String SNATCH_STEAL = NS + "snatch_steal";

    @Test
    void cardsGoIntoThePoolAndCannotBeUsedOutsideADuel() {
        host.hold(new ItemStack(ModItems.KURIBOH.get()));
        // The use is refused before the pool is touched, so the card is still in the hand for the
        // tick-driven move below.
        assertEquals(InteractionResult.FAIL, host.useItem(InteractionHand.MAIN_HAND));
        assertEquals("Cards can only be used in Duel Mode or Materialize Mode.", last(player.actionBarMessages()));

        // Ten ticks are enough for the carried card to move: the pool then holds one Kuriboh and
        // the main hand is empty.
        host.tick(10);
        assertEquals(1, PlayerCardStorage.ownedCount(player, KURIBOH));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());

        ItemEntity dropped = drop(new ItemStack(ModItems.KURIBOH.get()));
        // One tick after the drop, the item entity is taken into the pool, which raises the count
        // to 2, and the entity is removed.
        host.tick(1);
        assertEquals(2, PlayerCardStorage.ownedCount(player, KURIBOH));
        assertTrue(dropped.m_213877_());
        assertEquals("Kuriboh went into your card pool.", last(player.actionBarMessages()));
    }

    @Test
    void eachCardStopsAtItsCopyLimitAndCopiesPastItAreLost() {
        // Limits differ by key: 3 for Kuriboh, 1 for Snatch Steal and the wither mob card, and 0
        // for the card box, so no copy of the card box can be owned.
        assertEquals(3, MonsterCardCatalog.limitForKey(KURIBOH));
        assertEquals(1, MonsterCardCatalog.limitForKey(SNATCH_STEAL));
        assertEquals(1, MonsterCardCatalog.limitForKey("mob:minecraft:wither"));
        assertEquals(0, MonsterCardCatalog.limitForKey("card:graveyard_dimension_mod_1786019556:card_box"));

        // With 2 owned and a stack of 3 dropped, only one copy fits under the limit of 3. The pool
        // reaches 3 and the entity keeps 2.
        PlayerCardStorage.addOwned(player, KURIBOH, 2);
        ItemEntity three = drop(new ItemStack(ModItems.KURIBOH.get(), 3));
        host.tick(1);
        assertEquals(3, PlayerCardStorage.ownedCount(player, KURIBOH));
        assertEquals(2, three.m_32055_().m_41613_());
        assertFalse(three.m_213877_());
        // The 2 leftover copies are discarded on the next tick instead of staying on the ground.
        host.tick(1);
        assertTrue(three.m_213877_());
        assertEquals("Kuriboh is already at its copy limit.", last(player.actionBarMessages()));
        assertEquals(3, PlayerCardStorage.ownedCount(player, KURIBOH));

        // At Snatch Steal's limit of 1, a held copy is still taken from the hand, but the owned
        // count stays at 1.
        PlayerCardStorage.addOwned(player, SNATCH_STEAL, 1);
        host.hold(new ItemStack(ModItems.SNATCH_STEAL.get()));
        host.tick(10);
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        assertEquals(1, PlayerCardStorage.ownedCount(player, SNATCH_STEAL));
        assertEquals("Snatch Steal is already at its copy limit.", last(player.actionBarMessages()));
        // addOwned returns how many copies it actually added, which is 0 at the limit.
        assertEquals(0, PlayerCardStorage.addOwned(player, KURIBOH, 1));
    }
}
