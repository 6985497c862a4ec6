/*
 * The tests check Monster Reborn end to end. ready() puts the player in a card mode. bury() places
 * mobs in a graveyard on a given side, and using the card opens a screen with one button per
 * buried kind. Pressing a button consumes that buried mob and raises an ankh at the player's
 * height. After 80 ticks an ally of the same type stands nearby, tagged with "ResurrectedOwner".
 * The second test checks the two refusals: no card mode, and empty graveyards. In both the card
 * stays in hand and no screen opens.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.*;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MonsterRebornScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.AnkhEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J10: Monster Reborn lists the graveyards' mobs; the chosen one rises with an ankh as the player's ally. */
class MonsterRebornCardItemTest extends CardTestBase {

    @Test
    void theChosenGraveyardMobRisesWithAnAnkhAsTheAlly() {
        // ready() must come first; the second test shows that without it the card is refused
        // before the graveyards are even read.
        ready();
        // This public Kuriboh is a bystander. It must still be alive at the end, which proves that
        // only the pressed entry rises.
        KuribohEntity kuriboh = bury(ModEntities.KURIBOH.get(), GraveyardSide.PUBLIC);
        YouyouEntity buried = bury(ModEntities.YOUYOU.get(), GraveyardSide.ENEMY);
        // The count is read before use because the own graveyard chest may already hold copies, so
        // the check is spent + 1 rather than 1.
        int spent = inOwnGraveyard(ModItems.MONSTER_REBORN.get());
        HOST.hold(new ItemStack(ModItems.MONSTER_REBORN.get()));

        HOST.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(MonsterRebornScreen.class, Minecraft.m_91087_().f_91080_);
        // containsAll allows extra entries, and the list is printed if the check fails.
        assertTrue(buttons().containsAll(java.util.List.of("Kuriboh (x1)", "Youyou (x1)")), buttons().toString());
        // The card leaves the hand and lands in the own graveyard as soon as the screen opens,
        // before any choice is made.
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        assertEquals(spent + 1, inOwnGraveyard(ModItems.MONSTER_REBORN.get()));

        HOST.pressButton("Youyou (x1)");
        // The buried Youyou itself is consumed; the ally is looked up afterwards as a separate
        // entity near the player.
        assertFalse(buried.m_6084_());
        AnkhEntity ankh = player.m_284548_().m_45976_(AnkhEntity.class, player.m_20191_()).get(0);
        assertEquals(player.m_20186_(), ankh.m_20186_());
        HOST.tick(80);
        assertTrue(ankh.m_213877_());
        // get(0) throws if no Youyou stands within the grown box, so a missing ally fails the test
        // here.
        YouyouEntity ally = player.m_284548_().m_45976_(YouyouEntity.class, player.m_20191_().m_82400_(8)).get(0);
        assertEquals(player.m_20148_(), ally.getPersistentData().m_128342_("ResurrectedOwner"));
        assertEquals("Youyou is special summoned by Monster Reborn.", last(player.actionBarMessages()));
        assertTrue(kuriboh.m_6084_());
    }

    @Test
    void outsideTheModesOrWithEmptyGraveyardsTheCardIsKept() {
        // No ready() call here, yet a mob is buried. The mode refusal appears first, so the mode
        // is checked before the graveyards.
        KuribohEntity kuriboh = bury(ModEntities.KURIBOH.get(), GraveyardSide.PUBLIC);
        HOST.hold(new ItemStack(ModItems.MONSTER_REBORN.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        assertEquals("Cards can only be used in Duel Mode or Materialize Mode.", last(player.actionBarMessages()));
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        // With the only buried mob gone, the same use now fails on the empty-graveyard check
        // instead.
        kuriboh.m_146870_();
        ready();
        HOST.hold(new ItemStack(ModItems.MONSTER_REBORN.get()));

        HOST.useItem(InteractionHand.MAIN_HAND);
        assertEquals("No monster lies in the graveyards.", last(player.actionBarMessages()));
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
