/*
 * Kills or hurts zombies and mod mobs near a player in Duel Mode, then checks where ModForgeEvents
 * sends them. A mob killed near the duelist is kept alive at full health and moved to a graveyard
 * pen. Persistent-data flags on the mob pick which of the three graveyards it goes to. Multiply
 * copies, far-away mobs, Duelists and Pegasi die normally in the overworld. Inside a graveyard,
 * mobs flagged as denizens cannot hurt or target each other, and the level refuses entities added
 * without that flag.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** J19: a mob dying near a player in Duel Mode is moved, alive and frozen, to the pen of its side's graveyard. */
class GraveyardTransferTest extends CardTestBase {
    /**
     * Looked up by registry name through the base class helper and typed as Mob so the spawn and
     * kill helpers accept it.
     */
    private static final EntityType<Mob> ZOMBIE = vanilla("minecraft:zombie");

    /**
     * Dimension key of the level the mob is in now, used to tell whether a transfer happened.
     */
    private static ResourceKey<Level> levelOf(Mob mob) {
        return mob.m_9236_().m_46472_();
    }

    @Test
    void aMobKilledNearADuelingPlayerGoesAliveToItsSidesGraveyardPen() {
        enterDuelMode();
        // Offsets of 3 blocks keep all three mobs well within range of the dueling player.
        Mob zombie = spawn(ZOMBIE, 3, 0), ally = spawn(ZOMBIE, -3, 0), servant = spawn(ZOMBIE, 0, 3);
        // Resurrected sends a mob to the own graveyard, DuelistOwned sends it to the enemy
        // graveyard, and an unflagged mob goes to the public graveyard.
        ally.getPersistentData().m_128379_("Resurrected", true);
        servant.getPersistentData().m_128379_("DuelistOwned", true);
        host.kill(zombie, true);
        host.kill(ally, true);
        host.kill(servant, true);
        assertTrue(zombie.m_6084_());
        // Health equals max health, so the fatal damage was cancelled, not merely survived.
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        assertEquals(ModDimensions.GRAVEYARD_DIM_KEY, levelOf(zombie));
        assertEquals(ModDimensions.GRAVEYARD_PEN_POS, zombie.m_20183_());
        // The mob arrives frozen and marked as a graveyard denizen.
        assertTrue(zombie.m_21525_());
        assertTrue(zombie.getPersistentData().m_128471_("GraveyardDenizen"));
        assertEquals(ModDimensions.GRAVEYARD_OWN_DIM_KEY, levelOf(ally));
        assertEquals(ModDimensions.GRAVEYARD_ENEMY_DIM_KEY, levelOf(servant));
    }

    @Test
    void duelistsPegasusMultiplyCopiesAndFarAwayMobsDieForReal() {
        enterDuelMode();
        // 70 blocks away is outside the range in which deaths are redirected.
        Mob copy = spawn(ZOMBIE, 3, 0), far = spawn(ZOMBIE, 70, 0);
        copy.getPersistentData().m_128379_("MultiplySpawned", true);
        for (Mob mob : List.of(spawn(ModEntities.DUELIST.get(), 4, 0), spawn(ModEntities.PEGASUS.get(), -4, 0), copy, far)) {
            mob.m_6667_(mob.m_269291_().m_269425_()); // dies outright: Duelist and Pegasus take no hits here
            assertFalse(mob.m_6084_(), mob.toString());
            assertEquals(Level.f_46428_, levelOf(mob));
        }
    }

    @Test
    void graveyardMobsNeitherHurtNorTargetAndStrangersAreTurnedAway() {
        ServerLevel graveyard = host.server().m_129880_(ModDimensions.GRAVEYARD_DIM_KEY);
        Mob a = spawn(ZOMBIE, 3, 0), b = spawn(ZOMBIE, -3, 0);
        for (Mob mob : List.of(a, b)) {
            mob.getPersistentData().m_128379_("GraveyardDenizen", true);
            // Teleported directly, without the death path, but flagged as denizens first so the
            // graveyard accepts them.
            ModForgeEvents.teleportToGraveyard(mob, graveyard);
        }
        // Damage from one denizen to another is refused outright and leaves health unchanged.
        assertFalse(b.m_6469_(b.m_269291_().m_269333_(a), 5f));
        assertEquals(b.m_21233_(), b.m_21223_());
        // Setting a target is ignored, so the target stays null.
        a.m_6710_(b);
        assertNull(a.m_5448_());

        // Created in the graveyard but never flagged, so adding it fails and the level does not
        // list it.
        Mob stranger = ZOMBIE.m_20615_(graveyard);
        assertFalse(graveyard.m_7967_(stranger));
        assertFalse(graveyard.allEntities().contains(stranger));
    }
}
