package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.CardPlayer;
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

class KuribohCardItemTest {
    private static final int OFFHAND_SLOT = 40;
    private final CardPlayer p = new CardPlayer();

    private static List<Entity> kuribohsIn(ServerLevel level) {
        return level.allEntities().stream().filter(e -> e instanceof KuribohEntity).toList();
    }

    @Test
    void aKuribohCardHeldInTheOffHandTakesTheHitAndSendsAKuribohToTheOwnGraveyard() {
        ItemStack card = new ItemStack(ModItems.KURIBOH.get());
        assertEquals("card:graveyard_dimension_mod_1786019556:kuriboh", MonsterCardCatalog.keyForStack(card));
        p.player.m_150109_().m_6836_(OFFHAND_SLOT, card);
        ServerLevel own = ModDimensions.graveyardLevel(p.host.server(), GraveyardSide.OWN);
        List<Entity> before = kuribohsIn(own);
        float health = p.player.m_21223_();

        assertFalse(p.host.hurt(p.player, 5f, false));

        assertEquals(health, p.player.m_21223_());
        assertTrue(p.player.m_150109_().m_8020_(OFFHAND_SLOT).m_41619_());
        List<Entity> added = new ArrayList<>(kuribohsIn(own));
        added.removeAll(before);
        assertEquals(1, added.size());
        KuribohEntity kuriboh = (KuribohEntity) added.get(0);
        assertEquals(ModDimensions.GRAVEYARD_PEN_POS, kuriboh.m_20183_());
        assertTrue(kuriboh.m_21525_());
        // Without the card the next hit lands.
        assertTrue(p.host.hurt(p.player, 5f, false));
        p.player.m_21153_(health);
    }

    @Test
    void wildKuribohsRamAloneOrExplodeAsASwarmOfFive() {
        // Four chunks from the player, all in one chunk column.
        double x = Math.floor(p.player.m_20185_() / 16) * 16 + 8 + 64, y = p.player.m_20186_() + 1, z = Math.floor(p.player.m_20189_() / 16) * 16 + 8;
        Mob zombie = spawnAt(CardPlayer.vanilla("minecraft:zombie"), x + 3, y - 1, z);
        KuribohEntity one = (KuribohEntity) spawnAt(ModEntities.KURIBOH.get(), x, y, z);
        for (int i = 0; i < 80 && zombie.m_21223_() == zombie.m_21233_(); i++) p.host.tick(1);
        assertEquals(zombie.m_21233_() - 1f, zombie.m_21223_());
        one.m_146870_();
        zombie.m_146870_();

        Mob ravager = spawnAt(CardPlayer.vanilla("minecraft:ravager"), x + 3, y - 1, z);
        List<Mob> swarm = new ArrayList<>();
        for (int i = 0; i < 6; i++) swarm.add(spawnAt(ModEntities.KURIBOH.get(), x - 3 + i, y, z - 3));
        // Five of the six explode on it (4 each); the one left out rams alone (1 a hit, 60 ticks apart).
        for (int i = 0; i < 120 && ravager.m_21223_() > ravager.m_21233_() - 20; i++) p.host.tick(1);
        float lost = ravager.m_21233_() - ravager.m_21223_();
        assertTrue(lost >= 20 && lost <= 22, "lost " + lost);
        swarm.forEach(Entity::m_146870_);
        ravager.m_146870_();
    }

    private Mob spawnAt(net.minecraft.world.entity.EntityType<?> type, double x, double y, double z) {
        Mob mob = (Mob) type.m_20615_(p.level());
        mob.m_6034_(x, y, z);
        p.level().m_7967_(mob);
        return mob;
    }
}
