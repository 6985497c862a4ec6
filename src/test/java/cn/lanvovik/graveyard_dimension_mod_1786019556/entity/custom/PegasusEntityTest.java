/*
 * Spawns a Pegasus from its egg beside the player at x 3200 and uses held items on it. Each
 * outcome is read from the stack size, the chat lines and whether the Pegasus has been removed. A
 * removed Pegasus means a won trade, with one card item dropped near it. A lost try costs one
 * ingot and lowers the tries left, up to MAX_ATTEMPTS. The odds per ingot come from dropChanceFor
 * and are checked both directly and statistically over many rolls.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J24: trading ingots to the Pegasus for a card. */
class PegasusEntityTest extends CardTestBase {
    private static final int X = 3200;
    private final ServerLevel level = host.server().m_129783_();

    private static Item item(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    /** The player, standing in this test's area, uses a Pegasus spawn egg on the ground next to it. */
    private PegasusEntity spawnPegasus(int z) {
        return fromSpawnEgg(ModItems.PEGASUS_SPAWN_EGG.get(), standAt(X, z).m_7918_(2, 0, 0), PegasusEntity.class);
    }

    @Test
    void ingotsTradedToThePegasusUntilItHandsOverACard() {
        PegasusEntity pegasus = spawnPegasus(0);
        host.hold(new ItemStack(item("iron_ingot"), 6));
        int tries = 0;
        // The loop ends on a win or after MAX_ATTEMPTS tries. The chat text assumes five tries in
        // all: after the second loss it reads "3 tries left".
        while (!pegasus.m_213877_() && tries < PegasusEntity.MAX_ATTEMPTS) {
            host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
            tries++;
            assertEquals(6 - tries, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "one ingot per try");
            if (!pegasus.m_213877_()) assertEquals("Pegasus declines. " + (5 - tries) + " tries left.", last(player.chatMessages()));
        }
        if (pegasus.m_213877_()) {
            assertEquals("Pegasus accepts the trade and hands you a card.", last(player.chatMessages()));
            List<ItemEntity> drops = level.m_6443_(ItemEntity.class, pegasus.m_20191_().m_82400_(2), e -> true);
            assertEquals(1, drops.size());
            assertTrue(CardBoxItem.isCardItem(drops.get(0).m_32055_()));
        } else {
            host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
            assertEquals("Pegasus has nothing more to trade.", last(player.chatMessages()));
            assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "no ingot taken after five tries");
        }
    }

    /** The last ingot of a stack rolls at its own odds (0.60 for netherite), not as the emptied stack's (0.18). */
    @Test
    void aLoneIngotRollsAtItsOwnOdds() {
        // At 0.60 odds, 200 rolls expect about 120 wins. The bar of 80 sits far above the 36
        // expected at 0.18, so it tells the two odds apart.
        int won = 0;
        for (int i = 0; i < 200; i++) {
            PegasusEntity pegasus = spawnPegasus(40);
            host.hold(new ItemStack(item("netherite_ingot")));
            host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
            if (pegasus.m_213877_()) won++;
            else pegasus.m_146870_();
        }
        assertTrue(won > 80, won + " of 200 won");
    }

    @Test
    void theOddsGoByTheIngotAndOnlyIngotsAreTaken() {
        assertEquals(0.60, PegasusEntity.dropChanceFor(new ItemStack(item("netherite_ingot"))));
        assertEquals(0.35, PegasusEntity.dropChanceFor(new ItemStack(item("gold_ingot"))));
        assertEquals(0.20, PegasusEntity.dropChanceFor(new ItemStack(item("iron_ingot"))));
        assertEquals(0.12, PegasusEntity.dropChanceFor(new ItemStack(item("copper_ingot"))));

        PegasusEntity pegasus = spawnPegasus(20);
        int chatBefore = player.chatMessages().size();
        // A Kuriboh card is not an ingot, so no try is counted and no chat line is sent.
        host.hold(new ItemStack(ModItems.KURIBOH.get()));
        host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
        assertEquals(0, pegasus.getAttempts(), "a card is no ingot");
        assertEquals(chatBefore, player.chatMessages().size());

        // With all tries used, the next use gets the prompt showing 0 tries. Two netherite ingots
        // are then refused, and both are kept.
        pegasus.setAttempts(PegasusEntity.MAX_ATTEMPTS);
        host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
        assertEquals("Give Pegasus an ingot for a chance at a card (0 tries left).", last(player.chatMessages()));
        host.hold(new ItemStack(item("netherite_ingot"), 2));
        host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
        assertEquals("Pegasus has nothing more to trade.", last(player.chatMessages()));
        assertEquals(2, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
