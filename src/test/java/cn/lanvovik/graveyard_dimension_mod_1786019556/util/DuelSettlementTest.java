package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What leaving a duel gives back: cards of the duel's deck to the deck, any other card to the pool. */
class DuelSettlementTest {
    private static final String NS = "card:graveyard_dimension_mod_1786019556:";
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();

    @BeforeEach
    @AfterEach
    void freshPlayer() {
        ModForgeEvents.forceExitDuelMode(player);
        for (String key : List.of("OwnedCards", "Deck", "DeckSnapshot", "DuelDrawTimer")) {
            player.getPersistentData().m_128473_(key);
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.chatMessages().clear();
    }

    /** A Kuriboh fighting for the player, as a summon leaves it. */
    private KuribohEntity ally(String reviveFromSide) {
        KuribohEntity mob = ModEntities.KURIBOH.get().m_20615_(player.m_9236_());
        mob.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        mob.getPersistentData().m_128379_("Resurrected", true);
        mob.getPersistentData().m_128362_("ResurrectedOwner", player.m_20148_());
        mob.getPersistentData().m_128359_("ReviveFromSide", reviveFromSide);
        player.m_9236_().m_7967_(mob);
        return mob;
    }

    @Test
    void loggingOutSettlesDeckCardsBackToTheDeckAndOthersToThePool() {
        List<String> deck = new ArrayList<>();
        for (int i = 0; i < 40; i++) deck.add(NS + List.of("kuriboh", "youyou", "multiply", "grassland").get(i % 4));
        PlayerCardStorage.saveDeckSlots(player, deck);
        ModForgeEvents.toggleDuelMode(player);
        assertTrue(ModForgeEvents.isDuelModeActive(player));
        // Three cards left the deck during the duel: one still in hand, one in the graveyard chest, one on the field.
        PlayerCardStorage.saveDeckSlots(player, deck.subList(3, 40));
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.KURIBOH.get()));
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.SNATCH_STEAL.get()));   // not from the deck
        ServerLevel own = ModDimensions.graveyardLevel(host.server(), GraveyardSide.OWN);
        ModForgeEvents.addItemToGraveyardChest(own, new ItemStack(ModItems.YOUYOU.get()), player.m_20148_());
        KuribohEntity summoned = ally("");
        KuribohEntity revivedFromEnemy = ally("enemy");                                   // pool only

        host.reconnect();
        assertFalse(ModForgeEvents.isDuelModeActive(player));
        assertEquals("Duel settled: 3 cards back to the deck, 2 to the pool, 2 removed from the field.",
                player.chatMessages().get(player.chatMessages().size() - 1).getString());
        assertEquals(40, PlayerCardStorage.countDeck(player));
        assertEquals(1, PlayerCardStorage.ownedCount(player, NS + "snatch_steal"));
        assertEquals(1, PlayerCardStorage.ownedCount(player, NS + "kuriboh"));
        assertTrue(summoned.m_213877_() && revivedFromEnemy.m_213877_());
        assertTrue(player.m_150109_().m_8020_(0).m_41619_() && player.m_150109_().m_8020_(1).m_41619_());
        assertTrue(GraveyardContents.chestCards(own).isEmpty());
        assertTrue(PlayerCardStorage.duelSnapshot(player).isEmpty());
    }
}
