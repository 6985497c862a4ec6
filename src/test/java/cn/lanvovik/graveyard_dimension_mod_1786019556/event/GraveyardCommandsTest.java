/*
 * Runs /graveyard as the test player through the host and checks the resulting dimension, block
 * position and chat reply. The own form enters the player's own graveyard, and a second /graveyard
 * issued from inside a graveyard leaves it for the overworld. The form that names a player only
 * parses at permission level 2, so the level is reset to 0 after each test.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J20: /graveyard takes the player onto a graveyard's pen and back; sending another player needs level 2. */
class GraveyardCommandsTest extends CardTestBase {

    @AfterEach
    void noOperator() {
        // Restores the default so a later test does not inherit operator rights.
        host.setPermissionLevel(0);
    }

    @Test
    void graveyardCommandEntersThePenAndLeavesAgain() {
        host.command("/graveyard own");
        assertEquals(ModDimensions.GRAVEYARD_OWN_DIM_KEY, player.m_9236_().m_46472_());
        // On the pen at (0, 2, 0): the graveyard's floor is one bedrock layer at y 0.
        assertEquals(new BlockPos(0, 2, 0), player.m_20183_());
        assertEquals("You entered the Own Graveyard.", last(player.chatMessages()));

        host.command("/graveyard enemy");
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        // Leaving lands the player at a position taken from the overworld's shared spawn.
        assertEquals(host.server().m_129783_().m_220360_().m_7494_(), player.m_20183_());
        assertEquals("You left the graveyard.", last(player.chatMessages()));
    }

    @Test
    void sendingAPlayerToTheGraveyardNeedsPermissionLevelTwo() {
        host.command("/graveyard Player");
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        // Below level 2 the player-name form does not parse, so the player stays in the overworld.
        assertEquals("Unknown or incomplete command: graveyard Player", last(player.chatMessages()));

        host.setPermissionLevel(2);
        host.command("/graveyard Player");
        // Naming a player sends that player to the public graveyard.
        assertEquals(ModDimensions.GRAVEYARD_DIM_KEY, player.m_9236_().m_46472_());
        assertEquals("You entered the Public Graveyard.", last(player.chatMessages()));
    }
}
