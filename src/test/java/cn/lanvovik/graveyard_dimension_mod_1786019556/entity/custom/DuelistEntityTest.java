/*
 * Spawns Duelists from their egg along x 3000, with z 0, 20 and 40 for the three tests, and drives
 * them with ticks. The tests check the Duelist's drawn hand, its card plays, when it can be hurt
 * and what its death leaves. Before entering duel mode, each test that waits for a play replaces
 * the dealt hand with known cards. It then ticks up to 200 times until the play shows, so no check
 * depends on the exact tick of the Duelist's choice.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.OpponentMarkerCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

/** J23: the Duelist from its egg, its duel against the player, its invulnerability and its death. */
class DuelistEntityTest extends CardTestBase {
    private static final int X = 3000;
    private final ServerLevel level = host.server().m_129783_();

    /** The player, standing at X, z of this test's area, uses a Duelist spawn egg on the ground dx blocks east. */
    private DuelistEntity spawnDuelist(int z, int dx) {
        return fromSpawnEgg(ModItems.DUELIST_SPAWN_EGG.get(), standAt(X, z).m_7918_(dx, 0, 0), DuelistEntity.class);
    }

    @Test
    void duelistFromItsEggDuelsThePlayerAndDropsAHandCardOnDeath() {
        DuelistEntity duelist = spawnDuelist(0, 8);
        // 201 ticks passes the first 200-tick mark. The sum counts copies across all entries, so a
        // Kuriboh entry of 2 counts as 2.
        host.tick(201);
        assertEquals(2, duelist.handCards().values().stream().mapToInt(Integer::intValue).sum(), "a card drawn every 200 ticks");
        spawnAt(vanilla("minecraft:pig"), duelist.m_20185_() + 1, duelist.m_20186_(), duelist.m_20189_() + 1);
        // Its seeded deck may deal two cards it can't play yet; this hand always has a play.
        duelist.handCards().clear();
        duelist.handCards().put(KURIBOH, 2);

        enterDuelMode();
        // Stops at the first tick on which a servant exists, and fails only if none appears within
        // 200 ticks.
        for (int t = 0; t < 200 && duelist.findServants().isEmpty(); t++) host.tick(1);
        List<Mob> servants = duelist.findServants();
        assertFalse(servants.isEmpty(), "a card was played");
        // Playing one of the two Kuribohs leaves one card in hand.
        assertEquals(1, duelist.handCards().values().stream().mapToInt(Integer::intValue).sum());
        assertTrue(OpponentMarkerCache.contains(duelist.m_19879_()), "the duelist is marked on the client");

        assertTrue(host.kill(duelist, false));
        assertTrue(duelist.m_213877_());
        // Exactly one item must lie around the dead Duelist, and it must be a card.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, duelist.m_20191_().m_82400_(2), e -> true);
        assertEquals(1, drops.size());
        assertTrue(CardBoxItem.isCardItem(drops.get(0).m_32055_()));
        assertTrue(servants.stream().allMatch(Entity::m_213877_), "its field is cleared");
        // The client marker is checked again only after one more tick, when the death has had a
        // tick to reach the client.
        host.tick(1);
        assertFalse(OpponentMarkerCache.contains(duelist.m_19879_()));
    }

    @Test
    void duelistPlaysMultiplyOnAPassiveServant() {
        DuelistEntity duelist = spawnDuelist(40, 8);
        // A pig as the duelist's Snatch Steal or Monster Reborn leaves it: a servant with no attack.
        Mob pig = spawnAt(vanilla("minecraft:pig"), duelist.m_20185_() + 1, duelist.m_20186_(), duelist.m_20189_() + 1);
        ModForgeEvents.makeDuelistServant(pig, duelist);
        duelist.handCards().clear();
        duelist.handCards().put(NS + "multiply", 1);

        enterDuelMode();
        // Ticks until the pig carries the MultiplyActive flag, for at most 200 ticks.
        for (int t = 0; t < 200 && !pig.getPersistentData().m_128471_("MultiplyActive"); t++) host.tick(1);
        assertTrue(pig.getPersistentData().m_128471_("MultiplyActive"));
    }

    @Test
    void duelistIsHurtOnlyNearAnActiveDuelAndOnlyByAlliesOrNoSource() {
        DuelistEntity duelist = spawnDuelist(20, 4);
        // The .5 offsets put the zombie at a block centre near the Duelist spawned at z 20. The
        // Resurrected flag is what makes its hits count as an ally's below.
        Mob ally = spawnAt(vanilla("minecraft:zombie"), X + 5.5, duelist.m_20186_(), 21.5);
        ally.getPersistentData().m_128379_("Resurrected", true);
        float full = duelist.m_21223_();

        // Before duel mode, neither an unsourced hit nor the ally's hit does any damage.
        assertFalse(host.hurt(duelist, 2, false), "no duel: no damage at all");
        assertFalse(duelist.m_6469_(ally.m_269291_().m_269333_(ally), 2));
        enterDuelMode();
        assertFalse(host.hurt(duelist, 2, true), "the player's own hit");
        assertEquals(full, duelist.m_21223_());
        assertTrue(duelist.m_6469_(ally.m_269291_().m_269333_(ally), 2), "an allied monster's hit");
        float afterAlly = duelist.m_21223_();
        assertTrue(afterAlly < full);
        assertTrue(host.hurt(duelist, 2, false), "damage with no source");
        assertTrue(duelist.m_21223_() < afterAlly);

        // The Duelist stands at X + 4, so moving the player to X - 50 puts 54 blocks between them,
        // past the 48-block reach. Even unsourced damage then fails.
        standAt(X - 50, 20);
        assertFalse(host.hurt(duelist, 2, false), "the duel is more than 48 blocks away");
    }
}
