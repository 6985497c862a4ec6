/*
 * The tests cover the Multiply card. snatch() turns a mob into an ally with a fresh Snatch Steal.
 * copiesAround() counts only Kuriboh that carry the "MultiplySpawned" flag within 10 blocks of the
 * source. The main test picks the weak ally on the screen, then checks the cap, the refilling
 * after copies are removed, and that every copy is gone once 600 ticks have passed. The second
 * test checks that the card is kept when no weak ally exists or when the chosen ally dies before
 * the button is pressed.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MultiplySelectScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J13: Multiply keeps copies of a chosen weak ally around it for 600 ticks. */
class MultiplyCardItemTest extends CardTestBase {

    /**
     * Each call holds a new card because a successful use empties the hand.
     */
    private static void snatch(Mob mob) {
        HOST.hold(new ItemStack(ModItems.SNATCH_STEAL.get()));
        HOST.useItemOn(mob, InteractionHand.MAIN_HAND);
    }

    /**
     * The flag filter leaves out the source Kuriboh. With the cap of 20 of its kind, the count
     * tops out at 19 copies plus the source.
     */
    private static List<KuribohEntity> copiesAround(Mob source) {
        return source.m_9236_().m_6443_(KuribohEntity.class, source.m_20191_().m_82400_(10),
                m -> m.getPersistentData().m_128471_("MultiplySpawned"));
    }

    @Test
    void copiesOfTheChosenWeakAllyStayAroundItFor600Ticks() {
        ready();
        KuribohEntity kuriboh = spawn(ModEntities.KURIBOH.get(), 3, 3);
        snatch(kuriboh);
        snatch(spawn(ModEntities.YOUYOU.get(), 3, -3));
        // The count is taken before use so that the spent card shows up as exactly one more.
        int spent = inOwnGraveyard(ModItems.MULTIPLY.get());
        HOST.hold(new ItemStack(ModItems.MULTIPLY.get()));

        HOST.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(MultiplySelectScreen.class, Minecraft.m_91087_().f_91080_);
        // Youyou's attack (2) is at the limit: only Kuriboh (1) is offered.
        assertEquals(List.of("Kuriboh"), buttons());
        HOST.pressButton("Kuriboh");
        assertEquals("Multiply copies Kuriboh.", last(player.chatMessages()));
        assertEquals(spent + 1, inOwnGraveyard(ModItems.MULTIPLY.get()));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());

        HOST.tick(10);
        // At most 20 of its kind within 10 blocks, the source included.
        assertEquals(19, copiesAround(kuriboh).size());
        // Five copies are removed, and ten ticks later the count is back at 19: the effect keeps
        // refilling while it lasts.
        copiesAround(kuriboh).subList(0, 5).forEach(Mob::m_146870_);
        HOST.tick(10);
        assertEquals(19, copiesAround(kuriboh).size());
        // 10 + 10 + 580 = 600 ticks since the choice. At that point every copy is gone and the
        // source itself still lives.
        HOST.tick(580);
        assertTrue(copiesAround(kuriboh).isEmpty());
        assertTrue(kuriboh.m_6084_());
    }

    @Test
    void noWeakAllyOrAGoneTargetKeepsTheCard() {
        ready();
        HOST.hold(new ItemStack(ModItems.MULTIPLY.get()));
        // With no ally at all, the refusal comes before any screen opens.
        HOST.useItem(InteractionHand.MAIN_HAND);
        assertEquals("You have no ally that Multiply can copy.", last(HOST.clientPlayer().actionBarMessages()));
        assertNull(Minecraft.m_91087_().f_91080_);

        KuribohEntity kuriboh = spawn(ModEntities.KURIBOH.get(), 3, 3);
        snatch(kuriboh);
        HOST.hold(new ItemStack(ModItems.MULTIPLY.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        // The ally dies after the screen opened but before the press, so the target is checked
        // again at press time and the card count stays at 1.
        HOST.kill(kuriboh, false);
        HOST.pressButton("Kuriboh");
        assertEquals("That ally is gone.", last(player.chatMessages()));
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
