/*
 * Summons allies from monster cards and checks how they behave. The tests cover sneak-use cycling
 * of each ally's orders, the client marker cache holding each ally's owner, target refusal,
 * following its owner, the five-ally cap and melee against a hostile. Each test calls ready()
 * first, summons through summonByCard and reads the current allies back from allies().
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.AllyMarkerCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class AllyControlTest extends CardTestBase {

    @Test
    void sneakUsingAnAllyCyclesItsOrdersAndFollowingAlliesStayByTheirOwnerAndOffPlayers() {
        ready();
        summonByCard("minecraft:zombie");
        summonByCard("minecraft:zombie");
        List<Mob> allies = allies();
        Mob follower = allies.get(0), stander = allies.get(1);
        // The owner's client knows both as its allies.
        assertEquals(player.m_20148_(), AllyMarkerCache.getOwner(follower.m_19879_()));
        assertEquals(player.m_20148_(), AllyMarkerCache.getOwner(stander.m_19879_()));

        host.sneak(true);
        host.useItemOn(follower, InteractionHand.MAIN_HAND);
        // The first sneak-use sets the ally to stand still. It also reports the ally's summon
        // type, the time until the next normal summon and its level, in that chat order.
        assertEquals(List.of("entity.minecraft.zombie now stands still.",
                "entity.minecraft.zombie: Normal Summon, by a monster card", "Normal summon ready in 10 seconds.",
                "entity.minecraft.zombie: level 2 ★★"), texts(player.chatMessages()));
        // Two more uses move the follower on to patrol and then to follow. A single use sets the
        // other ally to stand still.
        host.useItemOn(follower, InteractionHand.MAIN_HAND);
        host.useItemOn(follower, InteractionHand.MAIN_HAND);
        host.useItemOn(stander, InteractionHand.MAIN_HAND);
        host.sneak(false);
        assertTrue(texts(player.chatMessages()).contains("entity.minecraft.zombie now patrols."));
        assertTrue(texts(player.chatMessages()).contains("entity.minecraft.zombie now follows you."));

        // Allies never take players or each other as targets.
        follower.m_6710_(player);
        // Neither the player nor the other ally is kept as a target.
        follower.m_6710_(stander);
        assertNull(follower.m_5448_());

        // Left 40 blocks behind, the following ally comes back to its owner; the standing one stays.
        player.m_6021_(player.m_20185_() + 40, player.m_20186_(), player.m_20189_());
        host.tick(20);
        assertTrue(follower.m_20270_(player) < 5, "follower at " + follower.m_20270_(player));
        assertTrue(stander.m_20270_(player) > 30, "stander at " + stander.m_20270_(player));
    }

    @Test
    void pastFiveAlliesNoneMoreIsSummonedUntilOneDies() {
        ready();
        for (int i = 0; i < 5; i++) summonByCard("minecraft:zombie");
        assertEquals(5, allies().size());

        // The sixth summon is refused, and the card stays in hand.
        summonByCard("minecraft:zombie");
        assertEquals("You already have 5 allied monsters.", last(player.chatMessages()));
        assertEquals(5, allies().size());
        assertEquals(ModItems.GENERIC_MONSTER_CARD.get(), player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());

        // An ally that dies (outside a duel) frees its place and its marker.
        Mob dead = allies().get(0);
        // Killing one ally frees a slot. The next summon then uses up the held card, leaving the
        // hand empty.
        host.kill(dead, true);
        assertNull(AllyMarkerCache.getOwner(dead.m_19879_()));
        summonByCard("minecraft:zombie");
        assertEquals(5, allies().size());
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
    }

    /** Monsters summoned from their cards keep their own melee attack and go for a hostile past a nearer fellow ally. */
    @Test
    void summonedAlliesGoPastEachOtherForAHostileAndHitIt() {
        ready();
        summonByCard("minecraft:zombie");
        summonByCard("minecraft:zombie");
        List<Mob> allies = allies();
        // The allies stand 2 and 3 blocks out and the hostile stands at 10, so each ally passes
        // nearer company on the way to it.
        allies.get(0).m_6021_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        allies.get(1).m_6021_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        Mob hostile = spawn(vanilla("minecraft:zombie"), 10, 0);
        hostile.m_21557_(true); // it stays where it is and leaves the player alone
        host.tick(200);
        // After 200 ticks, the hostile's last attacker must be one of the two allies.
        assertTrue(allies.contains(hostile.m_21188_()), "hurt by " + hostile.m_21188_());
        assertTrue(hostile.m_21223_() < hostile.m_21233_());
    }
}
