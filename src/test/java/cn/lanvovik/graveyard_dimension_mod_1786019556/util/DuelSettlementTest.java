/*
 * The test checks what happens when a duel ends through a reconnect. It builds a 40-card duel deck
 * and saves only 37 of its cards as still in the deck. It then spreads cards over the hand, the
 * own graveyard chest and the field, some from the deck and some not. Settlement must restore the
 * deck to 40, send the three other cards to the pool, and remove three objects from the field.
 * Afterwards the hand slots, the chest and the duel snapshot must all be empty.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** What leaving a duel gives back: cards of the duel's deck to the deck, any other card to the pool. */
class DuelSettlementTest extends CardTestBase {

    /** A Kuriboh fighting for the player, summoned or revived from the side's graveyard. */
    private static KuribohEntity kuribohAlly(String reviveFromSide) {
        // The side is stored under "ReviveFromSide" in the mob's persistent data, which is where
        // settlement reads it.
        KuribohEntity mob = ally(spawn(ModEntities.KURIBOH.get(), 3, 0));
        mob.getPersistentData().m_128359_("ReviveFromSide", reviveFromSide);
        return mob;
    }

    @Test
    void loggingOutSettlesDeckCardsBackToTheDeckAndOthersToThePool() {
        List<String> deck = new ArrayList<>();
        // Names cycle every four cards, so deck.get(0), get(1) and get(2) are kuriboh, youyou and
        // multiply.
        for (int i = 0; i < 40; i++) deck.add(NS + List.of("kuriboh", "youyou", "multiply", "grassland").get(i % 4));
        enterDuelMode(deck);
        BlockPos ground = standAt(8000, 0);
        host.hold(new ItemStack(ModItems.MIRROR_FORCE.get()));                               // placed, not from the deck
        assertEquals(InteractionResult.CONSUME, host.useItemOn(ground.m_7918_(2, 0, 0), Direction.UP));
        // Three cards left the deck during the duel: one still in hand, one in the graveyard chest, one on the field.
        PlayerCardStorage.saveDeckSlots(player, deck.subList(3, 40));
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.KURIBOH.get()));
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.SNATCH_STEAL.get()));   // not from the deck
        ServerLevel own = ModDimensions.graveyardLevel(host.server(), GraveyardSide.OWN);
        // The chest entry is tagged with the player's id.
        ModForgeEvents.addItemToGraveyardChest(own, new ItemStack(ModItems.YOUYOU.get()), player.m_20148_());
        KuribohEntity summoned = kuribohAlly("");
        KuribohEntity revivedFromEnemy = kuribohAlly("enemy");                                // pool only

        // The reconnect alone triggers settlement; the chat line gives each of the three counts as
        // 3.
        host.reconnect();
        assertFalse(ModForgeEvents.isDuelModeActive(player));
        assertEquals("Duel settled: 3 cards back to the deck, 3 to the pool, 3 removed from the field.", last(player.chatMessages()));
        assertEquals(40, PlayerCardStorage.countDeck(player));
        assertEquals(1, PlayerCardStorage.ownedCount(player, NS + "snatch_steal"));
        // This pool Kuriboh comes from the ally revived from the enemy side, which is pool-only.
        assertEquals(1, PlayerCardStorage.ownedCount(player, NS + "kuriboh"));
        // The Mirror Force was placed, not drawn from the deck, so it is sent to the pool and
        // counted among the field removals.
        assertEquals(1, PlayerCardStorage.ownedCount(player, NS + "mirror_force"));
        assertTrue(summoned.m_213877_() && revivedFromEnemy.m_213877_());
        assertTrue(player.m_150109_().m_8020_(0).m_41619_() && player.m_150109_().m_8020_(1).m_41619_());
        assertTrue(GraveyardContents.chestCards(own).isEmpty());
        assertTrue(PlayerCardStorage.duelSnapshot(player).isEmpty());
    }
}
