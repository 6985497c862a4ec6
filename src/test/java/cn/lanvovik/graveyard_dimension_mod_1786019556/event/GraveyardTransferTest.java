package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J19: a mob dying near a player in Duel Mode is moved, alive and frozen, to the pen of its side's graveyard. */
class GraveyardTransferTest {
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel overworld = host.server().m_129783_();

    /** Back at spawn in Duel Mode, entered with a full deck of the cards the world offers. */
    private void duel() {
        BlockPos spawn = overworld.m_220360_();
        player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        MonsterCardCatalog.computeEligibility(overworld);
        for (List<String> keys : List.of(MonsterCardCatalog.allLegacyCardKeys(), MonsterCardCatalog.allMobCardKeys())) {
            for (String key : keys) PlayerCardStorage.addOwned(player, key, 3);
        }
        PlayerCardStorage.deckAutoFill(player, new Random(1));
        ModForgeEvents.toggleDuelMode(player);
        assertTrue(ModForgeEvents.isDuelModeActive(player));
    }

    @AfterEach
    void leaveDuel() {
        ModForgeEvents.forceExitDuelMode(player);
    }

    private Mob spawn(EntityType<?> type, double dx) {
        Mob mob = (Mob) type.m_20615_(overworld);
        mob.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        overworld.m_7967_(mob);
        return mob;
    }

    private static EntityType<?> zombie() {
        return EntityType.m_20632_("minecraft:zombie").orElseThrow();
    }

    private static ResourceKey<Level> levelOf(Mob mob) {
        return mob.m_9236_().m_46472_();
    }

    @Test
    void aMobKilledNearADuelingPlayerGoesAliveToThePublicGraveyardPen() {
        duel();
        Mob zombie = spawn(zombie(), 3);
        host.kill(zombie, true);
        assertTrue(zombie.m_6084_());
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        assertEquals(ModDimensions.GRAVEYARD_DIM_KEY, levelOf(zombie));
        assertEquals(ModDimensions.GRAVEYARD_PEN_POS, zombie.m_20183_());
        assertTrue(zombie.m_21525_());
        assertTrue(zombie.getPersistentData().m_128471_("GraveyardDenizen"));
    }

    @Test
    void alliesGoToTheOwnGraveyardDuelistServantsToTheEnemyOne() {
        duel();
        Mob ally = spawn(zombie(), 3), servant = spawn(zombie(), -3);
        ally.getPersistentData().m_128379_("Resurrected", true);
        servant.getPersistentData().m_128379_("DuelistOwned", true);
        host.kill(ally, true);
        host.kill(servant, true);
        assertEquals(ModDimensions.GRAVEYARD_OWN_DIM_KEY, levelOf(ally));
        assertEquals(ModDimensions.GRAVEYARD_ENEMY_DIM_KEY, levelOf(servant));
    }

    @Test
    void duelistsPegasusMultiplyCopiesAndFarAwayMobsDieForReal() {
        duel();
        Mob copy = spawn(zombie(), 3), far = spawn(zombie(), 70);
        copy.getPersistentData().m_128379_("MultiplySpawned", true);
        for (Mob mob : List.of(spawn(ModEntities.DUELIST.get(), 4), spawn(ModEntities.PEGASUS.get(), -4), copy, far)) {
            mob.m_6667_(mob.m_269291_().m_269425_()); // dies outright: Duelist and Pegasus take no hits here
            assertFalse(mob.m_6084_(), mob.toString());
            assertEquals(Level.f_46428_, levelOf(mob));
        }
    }

    @Test
    void graveyardMobsNeitherHurtNorTargetAndStrangersAreTurnedAway() {
        ServerLevel graveyard = host.server().m_129880_(ModDimensions.GRAVEYARD_DIM_KEY);
        Mob a = spawn(zombie(), 3), b = spawn(zombie(), -3);
        for (Mob mob : List.of(a, b)) {
            mob.getPersistentData().m_128379_("GraveyardDenizen", true);
            ModForgeEvents.teleportToGraveyard(mob, graveyard);
        }
        assertFalse(b.m_6469_(b.m_269291_().m_269333_(a), 5f));
        assertEquals(b.m_21233_(), b.m_21223_());
        a.m_6710_(b);
        assertNull(a.m_5448_());

        Mob stranger = (Mob) zombie().m_20615_(graveyard);
        assertFalse(graveyard.m_7967_(stranger));
        assertFalse(graveyard.allEntities().contains(stranger));
        a.m_146870_();
        b.m_146870_();
    }
}
