/*
 * Checks the summoning rules through the player's card use. It covers the 200-tick normal-summon
 * cooldown and its single end message, and tribute counts that follow the stars a mob's attack
 * gives. It also checks that a tribute round spends nothing when cancelled or when a chosen ally
 * vanishes before confirming. Last, a summon's type and source must survive saving and reloading
 * the mob.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class SummonRulesTest extends CardTestBase {

    @Test
    void theNormalSummonCooldownLasts200TicksAndSaysOnceWhenItEnds() {
        ready();
        summonByCard("minecraft:zombie");
        // 199 ticks into the cooldown the card is refused with one second left, and no second ally
        // appears.
        host.tick(199);
        host.hold(GenericMonsterCardItem.stackForId("minecraft:zombie"));
        host.useItem(InteractionHand.MAIN_HAND);
        assertEquals("You can normal summon again in 1 seconds.", last(player.actionBarMessages()));
        assertEquals(1, allies().size());

        // 40 more ticks pass the end of the cooldown; the ready message must appear exactly once
        // in the whole action-bar history, and the next use summons a second ally.
        host.tick(40);
        List<String> bar = texts(player.actionBarMessages());
        assertEquals(1, bar.stream().filter("You can normal summon again."::equals).count());
        host.useItem(InteractionHand.MAIN_HAND);
        assertEquals(2, allies().size());
    }

    @Test
    void tributesFollowTheStarsTheMobsAttackGives() {
        // Stars are read from the mob's attack in this level: a zombie card gives 2 and a ravager
        // card 8.
        assertEquals(2, MonsterStars.starsOfMobCard(vanilla("minecraft:zombie"), level()));
        assertEquals(8, MonsterStars.starsOfMobCard(vanilla("minecraft:ravager"), level()));
        // 4 stars (attack below 8) need none, 5 and 6 stars one, 7 stars (attack 11) and up two.
        assertEquals(List.of(0, 1, 1, 2), List.of(7.99, 8.0, 10.99, 11.0).stream()
                .map(attack -> TributeManager.tributesNeeded(MonsterStars.starsFromAttack(attack))).toList());
    }

    @Test
    void aTributeRoundSpendsNothingWhenCancelledOrWhenAChosenAllyIsGone() {
        ready();
        summonByCard("minecraft:zombie");
        summonByCard("minecraft:zombie");
        List<Mob> allies = allies();

        // Cancel: the round ends, both allies and the card stay.
        summonByCard("minecraft:ravager");
        // Cancel closes the screen and ends the round; clear() returns false because no selection
        // is left for it to drop.
        host.pressButton("Cancel");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertFalse(TributeSelectionManager.clear(player.m_20148_()));
        // The same allies and the card still in hand show the cancelled round spent nothing.
        assertEquals(allies, allies());
        assertEquals(ModItems.GENERIC_MONSTER_CARD.get(), player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());

        // A chosen ally gone before the confirm: refused, the other is not spent.
        host.useItem(InteractionHand.MAIN_HAND);
        // Using the card again opened a fresh tribute screen; both zombies are picked by the
        // labels the screen draws.
        host.pressButton(" entity.minecraft.zombie  ★★");
        host.pressButton(" entity.minecraft.zombie  ★★");
        // One chosen ally is removed before Confirm, so the whole choice is refused: the other
        // ally and the card are both kept.
        allies.get(0).m_146870_();
        host.pressButton("Confirm");
        assertEquals("The tribute choice is not valid.", last(player.actionBarMessages()));
        assertEquals(List.of(allies.get(1)), allies());
        assertEquals(ModItems.GENERIC_MONSTER_CARD.get(), player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
    }

    @Test
    void theSummonTypeIsReadBackFromItsSavedName() {
        ready();
        // The mob is saved to NBT and loaded as a new entity, so type and source must come from
        // the saved data, not from state on the original object.
        summonByCard("minecraft:zombie");
        CompoundTag saved = new CompoundTag();
        allies().get(0).m_20223_(saved);
        Mob loaded = (Mob) EntityType.m_20645_(saved, level(), e -> e);
        assertEquals(SummonType.NORMAL, SummonManager.summonTypeOf(loaded));
        assertEquals("monster_card", SummonManager.summonSourceOf(loaded));

        // Only the exact saved name counts; anything else reads as no summon.
        assertEquals(SummonType.TRIBUTE, SummonType.fromNbt("TRIBUTE"));
        // Lookup is case-sensitive and the empty name gives null rather than throwing.
        assertNull(SummonType.fromNbt("tribute"));
        assertNull(SummonType.fromNbt(""));
    }
}
