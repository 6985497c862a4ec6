package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.CardRevealCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J17: a played card is revealed on the ground in front of its user to the players nearby, for 48 ticks. */
class CardPlayEffectsTest extends CardTestBase {

    private static List<CardRevealCache.Reveal> reveals(long since) {
        long now = Minecraft.m_91087_().f_91073_.m_46467_();
        return CardRevealCache.active(now).stream().filter(r -> r.startGameTime() >= since).toList();
    }

    @Test
    void aPlayedCardIsShownInFrontOfItsUserFor48Ticks() {
        ready();
        long played = Minecraft.m_91087_().f_91073_.m_46467_();
        HOST.hold(new ItemStack(ModItems.SNATCH_STEAL.get()));
        HOST.useItemOn(spawn(ModEntities.KURIBOH.get(), 3, 0), InteractionHand.MAIN_HAND);

        CardRevealCache.Reveal reveal = reveals(played).get(0);
        assertEquals("graveyard_dimension_mod_1786019556:snatch_steal", reveal.cardKey());
        assertEquals(player.m_19879_(), reveal.userId());
        // The client follows its own player by that id.
        assertSame(HOST.clientPlayer(), Minecraft.m_91087_().f_91073_.m_6815_(reveal.userId()));
        // Facing south (yaw 0): 1.9 blocks ahead, on top of the ground.
        assertEquals(player.m_20189_() + 1.9, reveal.z(), 1e-9);
        assertEquals(player.m_20185_(), reveal.x(), 1e-9);
        assertEquals(65.0, reveal.y());
        HOST.tick(47);
        assertEquals(1, reveals(played).size());
        HOST.tick(1);
        assertTrue(reveals(played).isEmpty());
    }
}
