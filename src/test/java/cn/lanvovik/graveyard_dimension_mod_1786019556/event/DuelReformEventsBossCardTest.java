/*
 * Kills each of three bosses near the player, then checks the chat reply and the boss's card count
 * in the player's storage. A second ender dragon kill shows that a repeat kill leaves the count at
 * one.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import org.junit.jupiter.api.Test;

/** J26: a player who kills the ender dragon, the wither or the warden gets its card in the pool. */
class DuelReformEventsBossCardTest extends CardTestBase {

    private String killBoss(String id) {
        // Spawns the boss 3 blocks off and kills it. The last chat line is taken as the reply to
        // that kill.
        host.kill(spawn(vanilla("minecraft:" + id), 3, 0), true);
        return last(player.chatMessages());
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
