/*
 * A single test follows a Youyou summoned from its card. Using the card empties the hand and
 * leaves exactly one ally. The client renderer must be the Youyou renderer in the non-box style,
 * and the pose must be "fly". The test then moves the owner 10 blocks away and requires the Youyou
 * to close within 4 blocks in 100 ticks. Last, it checks that a sonic wave hits a nearby zombie
 * exactly once.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.YouyouRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouSonicWaveEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class YouyouCardItemTest extends CardTestBase {

    @Test
    void youyouFollowsItsOwnerAndShootsSonicWavesAtMonsters() {
        ready();
        host.hold(new ItemStack(ModItems.YOUYOU.get()));
        host.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        YouyouEntity youyou = assertInstanceOf(YouyouEntity.class, allies().get(0));
        assertEquals(1, allies().size());

        // Drawn by its renderer from geo/youyou_free.json, in the configured (default: free) style.
        Minecraft.m_91087_().renderFrame(0f);
        YouyouRenderer renderer = assertInstanceOf(YouyouRenderer.class, Minecraft.m_91087_().m_91290_().getRenderer(youyou));
        assertFalse(renderer.getModel().isBoxStyle());
        assertEquals("fly", youyou.getPoseAnim());

        // The owner walks 10 blocks off; the Youyou flies after it.
        player.m_6021_(player.m_20185_() + 10, player.m_20186_(), player.m_20189_());
        host.tick(100);
        assertTrue(youyou.m_20270_(player) < 4.0, "Youyou is " + youyou.m_20270_(player) + " blocks away");

        Mob zombie = spawn(vanilla("minecraft:zombie"), 4, 0);
        boolean waveSeen = false;
        // The loop ends at the first change in the zombie's health, or after 100 ticks.
        for (int i = 0; i < 100 && zombie.m_21223_() == zombie.m_21233_(); i++) {
            host.tick(1);
            // The wave is sampled on every tick and OR-ed into one flag, because it may already be
            // gone by the tick its damage lands.
            waveSeen |= level().allEntities().stream().anyMatch(e -> e instanceof YouyouSonicWaveEntity);
        }
        assertTrue(waveSeen);
        // The loop stops at the first hit, so the health is exactly one SONIC_DAMAGE below
        // maximum.
        assertEquals(zombie.m_21233_() - YouyouEntity.SONIC_DAMAGE, zombie.m_21223_());
    }
}
