package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.CardPlayer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.AllyMarkerCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class AllyControlTest {
    private final CardPlayer p = new CardPlayer();

    @Test
    void sneakUsingAnAllyCyclesItsOrdersAndFollowingAlliesStayByTheirOwnerAndOffPlayers() {
        p.summonByCard("minecraft:zombie");
        p.summonByCard("minecraft:zombie");
        List<Mob> allies = p.allies();
        Mob follower = allies.get(0), stander = allies.get(1);
        // The owner's client knows both as its allies.
        assertEquals(p.player.m_20148_(), AllyMarkerCache.getOwner(follower.m_19879_()));
        assertEquals(p.player.m_20148_(), AllyMarkerCache.getOwner(stander.m_19879_()));

        p.host.sneak(true);
        p.host.useItemOn(follower, InteractionHand.MAIN_HAND);
        assertEquals(List.of("entity.minecraft.zombie now stands still.",
                "entity.minecraft.zombie: Normal Summon, by a monster card", "Normal summon ready in 10 seconds.",
                "entity.minecraft.zombie: level 2 ★★"), p.chat());
        p.host.useItemOn(follower, InteractionHand.MAIN_HAND);
        p.host.useItemOn(follower, InteractionHand.MAIN_HAND);
        p.host.useItemOn(stander, InteractionHand.MAIN_HAND);
        p.host.sneak(false);
        assertTrue(p.chat().contains("entity.minecraft.zombie now patrols."));
        assertTrue(p.chat().contains("entity.minecraft.zombie now follows you."));

        // Allies never take players or each other as targets.
        follower.m_6710_(p.player);
        follower.m_6710_(stander);
        assertNull(follower.m_5448_());

        // Left 40 blocks behind, the following ally comes back to its owner; the standing one stays.
        p.player.m_6021_(p.player.m_20185_() + 40, p.player.m_20186_(), p.player.m_20189_());
        p.host.tick(20);
        assertTrue(follower.m_20270_(p.player) < 5, "follower at " + follower.m_20270_(p.player));
        assertTrue(stander.m_20270_(p.player) > 30, "stander at " + stander.m_20270_(p.player));
    }

    @Test
    void pastFiveAlliesNoneMoreIsSummonedUntilOneDies() {
        for (int i = 0; i < 5; i++) p.summonByCard("minecraft:zombie");
        assertEquals(5, p.allies().size());

        p.summonByCard("minecraft:zombie");
        assertEquals("You already have 5 allied monsters.", p.chat().get(p.chat().size() - 1));
        assertEquals(5, p.allies().size());
        assertEquals(ModItems.GENERIC_MONSTER_CARD.get(), p.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());

        // An ally that dies (outside a duel) frees its place and its marker.
        Mob dead = p.allies().get(0);
        p.host.kill(dead, true);
        assertNull(AllyMarkerCache.getOwner(dead.m_19879_()));
        p.summonByCard("minecraft:zombie");
        assertEquals(5, p.allies().size());
        assertTrue(p.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
    }
}
