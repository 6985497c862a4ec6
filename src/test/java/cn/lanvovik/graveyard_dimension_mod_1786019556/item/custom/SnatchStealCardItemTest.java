/*
 * The tests cover Snatch Steal used on a mob. A successful use returns CONSUME. The mob becomes an
 * allied monster with "ResurrectedOwner" set to the player, and it heals to full within one tick.
 * When it dies, one more Snatch Steal lands in the own graveyard. Duelist and Pegasus targets
 * return PASS and leave the card in hand. A Kuriboh made into a duelist's servant is still taken:
 * it leaves the servant list and is flagged "SnatchedFromDuelist".
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.*;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J12: Snatch Steal takes a mob as a regenerating ally; its card goes to the graveyard when the mob dies. */
class SnatchStealCardItemTest extends CardTestBase {

    @Test
    void theMobBecomesARegeneratingAllyAndItsDeathReturnsTheCard() {
        ready();
        KuribohEntity kuriboh = spawn(ModEntities.KURIBOH.get(), 3, 0);
        // The Kuriboh is brought down to 1 health first, so the full-health check after one tick
        // proves that it regenerated.
        HOST.hurt(kuriboh, 1f, false);
        assertEquals(1f, kuriboh.m_21223_());
        // Read before use, so the death is measured as exactly one card returned.
        int returned = inOwnGraveyard(ModItems.SNATCH_STEAL.get());
        HOST.hold(new ItemStack(ModItems.SNATCH_STEAL.get()));

        // CONSUME marks a successful take; the refusals in the next test return PASS.
        assertEquals(InteractionResult.CONSUME, HOST.useItemOn(kuriboh, InteractionHand.MAIN_HAND));
        assertEquals("You took control of Kuriboh.", last(player.chatMessages()));
        assertTrue(ModForgeEvents.isAlliedMonster(kuriboh));
        assertEquals(player.m_20148_(), kuriboh.getPersistentData().m_128342_("ResurrectedOwner"));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        HOST.tick(1);
        assertEquals(kuriboh.m_21233_(), kuriboh.m_21223_());

        // The death of the snatched mob is what sends the card to the own graveyard.
        HOST.kill(kuriboh, false);
        assertEquals(returned + 1, inOwnGraveyard(ModItems.SNATCH_STEAL.get()));
    }

    @Test
    void duelistsAndPegasusAreImmuneButADuelistsServantIsTaken() {
        ready();
        DuelistEntity duelist = spawn(ModEntities.DUELIST.get(), -3, 0);
        PegasusEntity pegasus = spawn(ModEntities.PEGASUS.get(), 0, -3);
        HOST.hold(new ItemStack(ModItems.SNATCH_STEAL.get()));

        assertEquals(InteractionResult.PASS, HOST.useItemOn(duelist, InteractionHand.MAIN_HAND));
        assertEquals("Duelist is immune to this card.", last(player.chatMessages()));
        assertEquals(InteractionResult.PASS, HOST.useItemOn(pegasus, InteractionHand.MAIN_HAND));
        assertEquals("Pegasus is immune to this card.", last(player.chatMessages()));
        assertFalse(ModForgeEvents.isAlliedMonster(duelist) || ModForgeEvents.isAlliedMonster(pegasus));
        // Two refused uses leave the single card in hand.
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        KuribohEntity servant = spawn(ModEntities.KURIBOH.get(), 3, 0);
        // The servant is taken even though its master is immune: immunity belongs to the master
        // only.
        ModForgeEvents.makeDuelistServant(servant, duelist);
        assertTrue(duelist.findServants().contains(servant));
        HOST.useItemOn(servant, InteractionHand.MAIN_HAND);
        assertFalse(duelist.findServants().contains(servant));
        assertTrue(ModForgeEvents.isAlliedMonster(servant));
        assertTrue(servant.getPersistentData().m_128471_("SnatchedFromDuelist"));
    }
}
