package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The field slot limit that Swords of Revealing Light and Mirror Force placements share. */
class FieldSlotManagerTest {
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();

    @AfterEach
    void leave() {
        // Traps still standing go to the graveyard chest, where leaving the mode takes them back.
        for (int i = 0; i < 5; i++) player.m_9236_().m_7471_(new BlockPos(7002 + i, 65, 3), false);
        if (ModForgeEvents.isPlayerMaterializeActive(player)) host.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
        host.tick(1);
    }

    private InteractionResult use(Item card, BlockPos clicked) {
        host.hold(new ItemStack(card));
        return host.useItemOn(clicked, Direction.UP);
    }

    @Test
    void aSixthFieldCardIsRefusedAndKept() {
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        if (!ModForgeEvents.isPlayerMaterializeActive(player)) host.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
        player.m_8999_(host.server().m_129783_(), 7000.5, 65, 0.5, 0f, 0f);
        host.tick(1);
        BlockPos ground = new BlockPos(7000, 64, 0);
        Item swords = ModItems.SWORDS_OF_REVEALING_LIGHT.get(), mirrorForce = ModItems.MIRROR_FORCE.get();
        Item[] five = {swords, mirrorForce, swords, mirrorForce, swords};
        for (int i = 0; i < five.length; i++) assertEquals(InteractionResult.CONSUME, use(five[i], ground.m_7918_(2 + i, 0, 3)));

        for (Item sixth : new Item[] {swords, mirrorForce}) {
            use(sixth, ground.m_7918_(2, 0, -3));
            assertSame(Blocks.f_50016_, player.m_9236_().m_8055_(ground.m_7918_(2, 1, -3)).m_60734_());
            assertSame(sixth, player.m_150109_().m_8020_(player.m_150109_().f_35977_).m_41720_());
            String full = Component.m_237110_("message.graveyard_dimension_mod_1786019556.field_slots_full", 5).getString();
            assertEquals(full, player.chatMessages().get(player.chatMessages().size() - 1).getString());
        }
        assertTrue(ModForgeEvents.isPlayerMaterializeActive(player));
    }
}
