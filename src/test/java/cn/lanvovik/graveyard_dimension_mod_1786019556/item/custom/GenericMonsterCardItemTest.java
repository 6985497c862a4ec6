/*
 * Uses generic monster cards through summonByCard, which clears the summon cooldown before each
 * use so that summons can run back to back. The first test covers a low-star card summoning at
 * once and a high-star card refused for want of tributes. It then opens the tribute screen, where
 * two allies are picked and confirmed, and checks the card, the allies and the screen afterwards.
 * The second test checks where a summoned ally stands under a stone roof.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.TributeSelectScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class GenericMonsterCardItemTest extends CardTestBase {

    /**
     * Returns the registry id of the mob's type, such as minecraft:ravager, so allies can be
     * compared by kind.
     */
    private static String idOf(Mob mob) {
        return BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).toString();
    }

    @Test
    void lowCardsSummonAtOnceAndHighCardsTakeTributesChosenOnTheScreen() {
        // Enters Materialize Mode, in which cards are usable.
        ready();
        // A 2-star zombie: summoned at once as the player's ally, the card used up.
        summonByCard("minecraft:zombie");
        // Mob names appear as raw translation keys, so messages are matched on keys such as
        // entity.minecraft.zombie.
        assertEquals("entity.minecraft.zombie is normal summoned (next in 10 seconds).", last(player.actionBarMessages()));
        // An empty main hand shows that the one-card stack was used up.
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        List<Mob> allies = allies();
        assertEquals(1, allies.size());
        assertTrue(allies.get(0).getPersistentData().m_128471_("Resurrected"));

        // An 8-star ravager needs two tributes: with one ally it is refused and the card kept.
        summonByCard("minecraft:ravager");
        // There is one zombie ally, so the 8-star card's need of 2 goes unmet.
        assertEquals("This monster needs 2 tributes; you have 1 allies.", last(player.actionBarMessages()));
        // On refusal the card stays in hand.
        assertEquals(ModItems.GENERIC_MONSTER_CARD.get(), player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());

        // With two allies the tribute screen opens; both are picked and confirmed.
        summonByCard("minecraft:zombie");
        // Both zombie allies are captured before the tribute summon so they can be looked for
        // afterwards.
        List<Mob> tributes = allies();
        summonByCard("minecraft:ravager");
        assertInstanceOf(TributeSelectScreen.class, Minecraft.m_91087_().f_91080_);
        // Both zombie entries share one label, so the same label is pressed twice, and the message
        // below confirms 2 tributes.
        host.pressButton(" entity.minecraft.zombie  ★★");
        host.pressButton(" entity.minecraft.zombie  ★★");
        host.pressButton("Confirm");

        assertEquals("entity.minecraft.ravager is tribute summoned with 2 tributes (next in 10 seconds).", last(player.actionBarMessages()));
        // The ravager is the only ally left, so neither tribute still counts as an ally.
        assertEquals(List.of("minecraft:ravager"), allies().stream().map(GenericMonsterCardItemTest::idOf).toList());
        for (Mob tribute : tributes) assertTrue(inGraveyard(tribute), tribute + " went to a graveyard");
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Confirming closes the tribute screen.
        assertEquals(null, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void underARoofTheAllyStandsBesideThePlayer() {
        // x 9000 gives this test its own area, away from spawn.
        BlockPos ground = standAt(9000, 0);
        // Builds a 5x5 stone roof four blocks above the ground block, which leaves three blocks of
        // headroom over the player's feet.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) level().m_7731_(ground.m_7918_(dx, 4, dz), Blocks.f_50069_.m_49966_(), 3);
        }
        ready();
        summonByCard("minecraft:zombie");
        // The ally's height matches the player's, which shows it was placed beside the player and
        // not on the roof.
        assertEquals(player.m_20186_(), allies().get(0).m_20186_());
    }
}
