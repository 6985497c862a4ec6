/*
 * Checks the Swords of Revealing Light card that the player places from CardTestBase in
 * Materialize Mode. One test follows the timeline: the first freeze scan runs on tick 1 and the
 * next 20 ticks later, the block stays up to tick 599 and is gone on tick 600, and then every mob
 * is released and the card goes to the own graveyard. The other test checks which mobs are frozen:
 * only wild, untamed mobs near a player. A Duelist-owned card instead freezes only that Duelist's
 * resurrected allies, and breaking the block releases them at once.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.SwordBinderEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J11: Swords of Revealing Light, placed by the player in Materialize Mode. */
class SwordsOfRevealingLightTest extends CardTestBase {
    /**
     * The server's main level, where every test mob is spawned.
     */
    private final ServerLevel level = host.server().m_129783_();

    @BeforeEach
    void inMaterializeMode() {
        // Runs before each test, so every test starts in Materialize Mode.
        ready();
    }

    /**
     * Holds a fresh card, uses it on the top face and returns the position above the click, where
     * the block goes.
     */
    private BlockPos useSwordsOn(BlockPos clicked) {
        host.hold(new ItemStack(ModItems.SWORDS_OF_REVEALING_LIGHT.get()));
        assertEquals(InteractionResult.CONSUME, host.useItemOn(clicked, Direction.UP));
        return clicked.m_7494_();
    }

    /**
     * Counts only living binders within 4 blocks of the mob whose bound UUID is that mob's, so
     * leftover binders are not counted.
     */
    private long bindersOf(Mob mob) {
        return level.m_45976_(SwordBinderEntity.class, new AABB(mob.m_20183_()).m_82400_(4)).stream()
                .filter(b -> b.m_6084_() && mob.m_20148_().equals(b.getBoundMob())).count();
    }

    @Test
    void swordsFreezeTheMobsAroundForSixHundredTicksThenGoToTheGraveyard() {
        // Each test stands far from the others, so their cards do not overlap.
        BlockPos ground = standAt(1000, 0);
        List<Mob> mobs = new ArrayList<>(List.of(spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(6, 1, 3)),
                spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(-5, 1, -4)),
                spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(10, 1, 8))));
        // Baseline count, so the final check looks at the +1 and not at an absolute number.
        int inGraveyard = ownedInOwnGraveyard(ModItems.SWORDS_OF_REVEALING_LIGHT.get());

        BlockPos placed = useSwordsOn(ground.m_7918_(2, 0, 0));
        assertSame(ModBlocks.SWORDS_OF_REVEALING_LIGHT.get(), level.m_8055_(placed).m_60734_());
        assertEquals(player.m_20148_(), ((SwordsOfRevealingLightBlockEntity) level.m_7702_(placed)).getOwnerPlayer());
        // The selected slot is empty afterwards, so the single card was used up by placing it.
        assertTrue(player.m_150109_().m_8020_(player.m_150109_().f_35977_).m_41619_());

        // One tick is enough for the first scan.
        host.tick(1);
        for (Mob mob : mobs) {
            assertTrue(mob.m_21525_());
            assertEquals(1, bindersOf(mob));
        }
        // A mob that comes later is caught by the next scan, 20 ticks after the first.
        Mob late = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(-3, 1, 6));
        mobs.add(late);
        // Tick 20 in total: still no second scan.
        host.tick(19);
        assertFalse(late.m_21525_());
        // Tick 21: the second scan catches the late mob.
        host.tick(1);
        assertTrue(late.m_21525_());
        // Tick 599: the block is still in place.
        host.tick(578);
        assertSame(ModBlocks.SWORDS_OF_REVEALING_LIGHT.get(), level.m_8055_(placed).m_60734_());
        // Tick 600: the block is gone and everything is released in that same tick.
        host.tick(1);
        assertSame(Blocks.f_50016_, level.m_8055_(placed).m_60734_());
        for (Mob mob : mobs) {
            assertFalse(mob.m_21525_());
            assertEquals(0, bindersOf(mob));
        }
        assertEquals(inGraveyard + 1, ownedInOwnGraveyard(ModItems.SWORDS_OF_REVEALING_LIGHT.get()));
    }

    @Test
    void onlyWildUntamedMobsNearAPlayerAreFrozenAndADuelistsSwordsFreezeOnlyAllies() {
        BlockPos ground = standAt(2000, 0);
        Mob wild = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(4, 1, 4));
        Mob ally = ally(spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(-4, 1, 4)));
        var tamed = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(4, 1, -4));
        tamed.m_21828_(player);
        // Duelist and Pegasus mobs are spawned to show that they are left alone as well.
        Mob duelist = spawnAt(ModEntities.DUELIST.get(), ground.m_7918_(-4, 1, -4));
        Mob pegasus = spawnAt(ModEntities.PEGASUS.get(), ground.m_7918_(6, 1, 0));
        useSwordsOn(ground.m_7918_(1, 0, 0));
        // A second card 40 blocks off: no player within 20 blocks of it.
        Mob farWild = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(42, 1, 2));
        useSwordsOn(ground.m_7918_(40, 0, 0));
        // 21 ticks covers the first scan and the 20-tick rescan for both cards.
        host.tick(21);
        assertTrue(wild.m_21525_());
        // Each spared mob's string is the failure message.
        for (Mob spared : List.of(ally, tamed, duelist, pegasus, farWild)) assertFalse(spared.m_21525_(), spared.toString());

        // A Duelist's card, placed as the Duelist places it, far from the others.
        BlockPos duelistCard = ground.m_7918_(0, 1, -40);
        Mob duelistWild = spawnAt(ModEntities.KURIBOH.get(), duelistCard.m_7918_(3, 0, 0));
        Mob duelistAlly = spawnAt(ModEntities.KURIBOH.get(), duelistCard.m_7918_(-3, 0, 0));
        // This flag marks the Kuriboh as the Duelist's ally.
        duelistAlly.getPersistentData().m_128379_("Resurrected", true);
        // Placed directly with setBlock, without the item, and then given a Duelist owner.
        level.m_7731_(duelistCard, ModBlocks.SWORDS_OF_REVEALING_LIGHT.get().m_49966_(), 3);
        ((SwordsOfRevealingLightBlockEntity) level.m_7702_(duelistCard)).setOwnerDuelist(duelist.m_20148_());
        host.tick(1);
        assertTrue(duelistAlly.m_21525_());
        assertFalse(duelistWild.m_21525_());
        // Breaking the block releases the ally at once, with no tick in between.
        level.m_7471_(duelistCard, false);
        assertFalse(duelistAlly.m_21525_());
    }
}
