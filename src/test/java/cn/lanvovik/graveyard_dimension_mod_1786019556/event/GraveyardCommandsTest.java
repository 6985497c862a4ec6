package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J20: /graveyard takes the player onto a graveyard's pen and back; sending another player needs level 2. */
class GraveyardCommandsTest {
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();

    @BeforeEach
    @AfterEach
    void atSpawn() {
        ServerLevel overworld = host.server().m_129783_();
        BlockPos spawn = overworld.m_220360_();
        player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        player.chatMessages().clear();
    }

    @AfterEach
    void noOperator() {
        host.setPermissionLevel(0);
    }

    private String lastChat() {
        var chat = player.chatMessages();
        return chat.get(chat.size() - 1).getString();
    }

    @Test
    void graveyardCommandEntersThePenAndLeavesAgain() {
        host.command("/graveyard own");
        assertEquals(ModDimensions.GRAVEYARD_OWN_DIM_KEY, player.m_9236_().m_46472_());
        // On the pen at (0, 2, 0): the graveyard's floor is one bedrock layer at y 0.
        assertEquals(new BlockPos(0, 2, 0), player.m_20183_());
        assertEquals("You entered the Own Graveyard.", lastChat());

        host.command("/graveyard enemy");
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        assertEquals(host.server().m_129783_().m_220360_().m_7494_(), player.m_20183_());
        assertEquals("You left the graveyard.", lastChat());
    }

    @Test
    void sendingAPlayerToTheGraveyardNeedsPermissionLevelTwo() {
        host.command("/graveyard Player");
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        assertEquals("Unknown or incomplete command: graveyard Player", lastChat());

        host.setPermissionLevel(2);
        host.command("/graveyard Player");
        assertEquals(ModDimensions.GRAVEYARD_DIM_KEY, player.m_9236_().m_46472_());
        assertEquals("You entered the Public Graveyard.", lastChat());
    }
}
