package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.OpponentMarkerCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J23: the Duelist from its egg, its duel against the player, its invulnerability and its death. */
class DuelistEntityTest {
    private static final int X = 3000;
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel level = host.server().m_129783_();

    /** Puts the player on the ground at x, z of this test's area. */
    private void standAt(int x, int z) {
        player.m_7678_(x + 0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5, 0f, 0f);
        host.tick(1);
    }

    /** The player uses a spawn egg on the ground at x, z; returns the Duelist it made. */
    private DuelistEntity spawnDuelist(int x, int z) {
        host.hold(new ItemStack(ModItems.DUELIST_SPAWN_EGG.get()));
        BlockPos ground = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, z);
        host.useItemOn(ground, Direction.UP);
        List<DuelistEntity> found = level.m_6443_(DuelistEntity.class, new AABB(ground).m_82400_(2), e -> true);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private Mob spawnZombie(double x, double y, double z) {
        Entity zombie = BuiltInRegistries.f_256780_.m_7745_(ResourceLocation.fromNamespaceAndPath("minecraft", "zombie")).m_20615_(level);
        zombie.m_6034_(x, y, z);
        level.m_7967_(zombie);
        return (Mob) zombie;
    }

    /** A deck of 40 cards built, then the duel key pressed. */
    private void enterDuelMode() {
        String kuriboh = "card:" + BuiltInRegistries.f_257033_.m_7981_(ModItems.KURIBOH.get());
        PlayerCardStorage.saveDeckSlots(player, Collections.nCopies(40, kuriboh));
        host.closeScreen();
        host.pressKey(ModBusClientEvents.DUEL_MODE_KEY);
        host.tick(1);
        assertTrue(ModForgeEvents.isPlayerDuelActive(player));
    }

    @AfterEach
    void leaveDuelAndClear() {
        if (ModForgeEvents.isPlayerDuelActive(player)) {
            host.pressKey(ModBusClientEvents.DUEL_MODE_KEY);
            host.tick(1);
        }
        for (Entity e : level.m_45976_(Entity.class, new AABB(X - 64, -64, -64, X + 64, 320, 64))) {
            if (e != player) e.m_146870_();
        }
        for (String key : List.of("Deck", "DeckSnapshot", "DuelDrawTimer", "OwnedCards")) player.getPersistentData().m_128473_(key);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.m_21153_(player.m_21233_());
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        host.tick(1);
    }

    @Test
    void duelistFromItsEggDuelsThePlayerAndDropsAHandCardOnDeath() {
        standAt(X, 0);
        DuelistEntity duelist = spawnDuelist(X + 8, 0);
        host.tick(201);
        assertEquals(2, duelist.handCards().values().stream().mapToInt(Integer::intValue).sum(), "a card drawn every 200 ticks");
        spawnZombie(duelist.m_20185_() + 1, duelist.m_20186_(), duelist.m_20189_() + 1);

        enterDuelMode();
        for (int t = 0; t < 200 && duelist.findServants().isEmpty(); t++) host.tick(1);
        List<Mob> servants = duelist.findServants();
        assertFalse(servants.isEmpty(), "a card was played");
        assertEquals(1, duelist.handCards().values().stream().mapToInt(Integer::intValue).sum());
        assertTrue(OpponentMarkerCache.contains(duelist.m_19879_()), "the duelist is marked on the client");

        assertTrue(host.kill(duelist, false));
        assertTrue(duelist.m_213877_());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, duelist.m_20191_().m_82400_(2), e -> true);
        assertEquals(1, drops.size());
        assertTrue(CardBoxItem.isCardItem(drops.get(0).m_32055_()));
        assertTrue(servants.stream().allMatch(Entity::m_213877_), "its field is cleared");
        host.tick(1);
        assertFalse(OpponentMarkerCache.contains(duelist.m_19879_()));
    }

    @Test
    void duelistIsHurtOnlyNearAnActiveDuelAndOnlyByAlliesOrNoSource() {
        standAt(X, 20);
        DuelistEntity duelist = spawnDuelist(X + 4, 20);
        Mob ally = spawnZombie(X + 5.5, duelist.m_20186_(), 21.5);
        ally.getPersistentData().m_128379_("Resurrected", true);
        float full = duelist.m_21223_();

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

        standAt(X - 50, 20);
        assertFalse(host.hurt(duelist, 2, false), "the duel is more than 48 blocks away");
    }
}
