package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import host.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J26: a player who kills the ender dragon, the wither or the warden gets its card in the pool. */
class DuelReformEventsBossCardTest {
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel level = host.server().m_129783_();

    private String killBoss(String id) {
        Entity boss = BuiltInRegistries.f_256780_.m_7745_(ResourceLocation.fromNamespaceAndPath("minecraft", id)).m_20615_(level);
        boss.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        level.m_7967_(boss);
        host.kill(boss, true);
        List<Component> chat = player.chatMessages();
        return chat.get(chat.size() - 1).getString();
    }

    @AfterEach
    void clearPool() {
        player.getPersistentData().m_128473_("OwnedCards");
    }

    @Test
    void killingABossPutsItsCardInThePoolOnce() {
        for (String id : List.of("ender_dragon", "wither", "warden")) {
            assertTrue(killBoss(id).matches("You got the card .*" + id + ".* Card \\(.+\\)\\."), id);
            assertEquals(1, PlayerCardStorage.ownedCount(player, "mob:minecraft:" + id), id);
        }
        assertTrue(killBoss("ender_dragon").startsWith("You already have the card "));
        assertEquals(1, PlayerCardStorage.ownedCount(player, "mob:minecraft:ender_dragon"));
    }
}
