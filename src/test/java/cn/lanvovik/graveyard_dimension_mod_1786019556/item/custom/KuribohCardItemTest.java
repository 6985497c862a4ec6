/*
 * Covers two Kuriboh behaviours. The first test puts a Kuriboh card in the off-hand slot and hurts
 * the player once, then checks that health is unchanged, the card is spent, and one new Kuriboh
 * appears at the pen position of the own graveyard level. A second hit then lands. The second test
 * spawns wild Kuribohs near a zombie and then a ravager, ticking until damage shows, and checks 1
 * damage for a lone Kuriboh and about 20 for a swarm.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class KuribohCardItemTest extends CardTestBase {
    /**
     * Index 40 of the player inventory is the off-hand slot.
     */
    private static final int OFFHAND_SLOT = 40;

    private static List<Entity> kuribohsIn(ServerLevel level) {
        // Lists every Kuriboh entity in the level, and the lists from before and after the hit are
        // compared to find the added one.
        return level.allEntities().stream().filter(e -> e instanceof KuribohEntity).toList();
    }

    @Test
    void aKuribohCardHeldInTheOffHandTakesTheHitAndSendsAKuribohToTheOwnGraveyard() {
        ready();
        ItemStack card = new ItemStack(ModItems.KURIBOH.get());
        // The card's catalog key is the NS prefix followed by kuriboh.
        assertEquals("card:graveyard_dimension_mod_1786019556:kuriboh", MonsterCardCatalog.keyForStack(card));
        player.m_150109_().m_6836_(OFFHAND_SLOT, card);
        ServerLevel own = ModDimensions.graveyardLevel(host.server(), GraveyardSide.OWN);
        List<Entity> before = kuribohsIn(own);
        float health = player.m_21223_();

        // The hit reports false and health stays the same, because the card took it.
        assertFalse(host.hurt(player, 5f, false));

        assertEquals(health, player.m_21223_());
        assertTrue(player.m_150109_().m_8020_(OFFHAND_SLOT).m_41619_());
        List<Entity> added = new ArrayList<>(kuribohsIn(own));
        // Removing the Kuribohs that were already there leaves only the new one, whatever the
        // level held before.
        added.removeAll(before);
        assertEquals(1, added.size());
        KuribohEntity kuriboh = (KuribohEntity) added.get(0);
        assertEquals(ModDimensions.GRAVEYARD_PEN_POS, kuriboh.m_20183_());
        assertTrue(kuriboh.m_21525_());
        // Without the card the next hit lands.
        assertTrue(host.hurt(player, 5f, false));
    }

    @Test
    void wildKuribohsRamAloneOrExplodeAsASwarmOfFive() {
        ready();
        // Four chunks from the player, all in one chunk column.
        double x = Math.floor(player.m_20185_() / 16) * 16 + 8 + 64, y = player.m_20186_() + 1, z = Math.floor(player.m_20189_() / 16) * 16 + 8;
        Mob zombie = spawnAt(vanilla("minecraft:zombie"), x + 3, y - 1, z);
        KuribohEntity one = spawnAt(ModEntities.KURIBOH.get(), x, y, z);
        // Waits up to 80 ticks for the first damage, and a single ram takes exactly 1 health.
        for (int i = 0; i < 80 && zombie.m_21223_() == zombie.m_21233_(); i++) host.tick(1);
        assertEquals(zombie.m_21233_() - 1f, zombie.m_21223_());
        one.m_146870_();
        zombie.m_146870_();

        Mob ravager = spawnAt(vanilla("minecraft:ravager"), x + 3, y - 1, z);
        // Six Kuribohs in a row, from x-3 to x+2, three blocks north.
        for (int i = 0; i < 6; i++) spawnAt(ModEntities.KURIBOH.get(), x - 3 + i, y, z - 3);
        // Five of the six explode on it (4 each); the one left out rams alone (1 a hit, 60 ticks apart).
        for (int i = 0; i < 120 && ravager.m_21223_() > ravager.m_21233_() - 20; i++) host.tick(1);
        float lost = ravager.m_21233_() - ravager.m_21223_();
        // The loop stops once 20 is lost, and rams from the sixth Kuriboh, at 1 each, can bring
        // the total up to 22.
        assertTrue(lost >= 20 && lost <= 22, "lost " + lost);
    }
}
