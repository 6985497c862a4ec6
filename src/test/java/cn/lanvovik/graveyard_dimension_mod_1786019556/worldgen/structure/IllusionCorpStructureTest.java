package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** J27 (and J20's /illusioncorp): the world generates Illusion Corp buildings, and the command lands at one's door. */
class IllusionCorpStructureTest extends CardTestBase {
    private final ServerLevel overworld = host.server().m_129783_();

    @Test
    void illusionCorpCommandLandsJustPastTheBuildingsDoor() {
        host.command("/illusioncorp");
        assertEquals("You arrived at the Illusion Corp.", last(player.chatMessages()));
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        // Two blocks behind the player stands the building's +Z wall: a stone wall with a door 3 wide, 2 high.
        BlockPos feet = player.m_20183_(), wall = feet.m_7918_(0, 0, -2);
        for (int dx = -1; dx <= 1; dx++) {
            assertTrue(overworld.m_8055_(wall.m_7918_(dx, 0, 0)).m_60795_());
            assertTrue(overworld.m_8055_(wall.m_7918_(dx, 1, 0)).m_60795_());
        }
        assertEquals(Blocks.f_50069_, overworld.m_8055_(wall.m_7918_(2, 0, 0)).m_60734_());
        assertEquals(Blocks.f_50069_, overworld.m_8055_(wall.m_7918_(-2, 0, 0)).m_60734_());
        assertEquals(Blocks.f_50069_, overworld.m_8055_(wall.m_7918_(0, 2, 0)).m_60734_());
        assertNotEquals(overworld.m_220360_().m_123343_(), feet.m_123343_());

        // The long form goes to the same door.
        fresh();
        host.command("/graveyard illusioncorp");
        assertEquals(feet, player.m_20183_());
    }

    @Test
    void noIllusionCorpInAGraveyard() {
        host.command("/graveyard");
        host.command("/illusioncorp");
        assertEquals("No Illusion Corp was found nearby.", last(player.chatMessages()));
        assertEquals(ModDimensions.GRAVEYARD_DIM_KEY, player.m_9236_().m_46472_());
    }
}
