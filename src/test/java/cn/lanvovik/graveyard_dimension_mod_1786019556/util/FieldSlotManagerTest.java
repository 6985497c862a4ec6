/*
 * The test checks the shared cap on field cards. Five placements that alternate Swords of
 * Revealing Light and Mirror Force all succeed. A sixth of either kind is then refused: no block
 * appears, the card stays in the selected slot, and chat shows the localized "field_slots_full"
 * message filled in with 5. The refusal leaves Materialize Mode active. After each test, the five
 * trap positions are set to air.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The field slot limit that Swords of Revealing Light and Mirror Force placements share. */
class FieldSlotManagerTest extends CardTestBase {

    @AfterEach
    void removeTraps() {
        // Traps still standing go to the graveyard chest, where leaving the mode takes them back.
        for (int i = 0; i < 5; i++) player.m_9236_().m_7471_(new BlockPos(7002 + i, 65, 3), false);
    }

    private InteractionResult use(Item card, BlockPos clicked) {
        host.hold(new ItemStack(card));
        return host.useItemOn(clicked, Direction.UP);
    }

    @Test
    void aSixthFieldCardIsRefusedAndKept() {
        ready();
        BlockPos ground = standAt(7000, 0);
        Item swords = ModItems.SWORDS_OF_REVEALING_LIGHT.get(), mirrorForce = ModItems.MIRROR_FORCE.get();
        // The two kinds alternate, so passing shows they draw on one shared count rather than a
        // count per kind.
        Item[] five = {swords, mirrorForce, swords, mirrorForce, swords};
        for (int i = 0; i < five.length; i++) assertEquals(InteractionResult.CONSUME, use(five[i], ground.m_7918_(2 + i, 0, 3)));

        for (Item sixth : new Item[] {swords, mirrorForce}) {
            // The sixth goes to an empty row at z -3, so the refusal cannot come from an occupied
            // block.
            use(sixth, ground.m_7918_(2, 0, -3));
            assertSame(Blocks.f_50016_, player.m_9236_().m_8055_(ground.m_7918_(2, 1, -3)).m_60734_());
            assertSame(sixth, player.m_150109_().m_8020_(player.m_150109_().f_35977_).m_41720_());
            // The expected text is built from the same key with 5, so it follows any change to the
            // translation.
            String full = Component.m_237110_("message.graveyard_dimension_mod_1786019556.field_slots_full", 5).getString();
            assertEquals(full, last(player.chatMessages()));
        }
        assertTrue(ModForgeEvents.isPlayerMaterializeActive(player));
    }
}
