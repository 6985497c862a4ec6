package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.CardPlayer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.TributeSelectScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class GenericMonsterCardItemTest {
    private final CardPlayer p = new CardPlayer();

    private static String idOf(Mob mob) {
        return BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).toString();
    }

    @Test
    void lowCardsSummonAtOnceAndHighCardsTakeTributesChosenOnTheScreen() {
        // A 2-star zombie: summoned at once as the player's ally, the card used up.
        p.summonByCard("minecraft:zombie");
        assertEquals("entity.minecraft.zombie is normal summoned (next in 10 seconds).", p.lastActionBar());
        assertTrue(p.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        List<Mob> allies = p.allies();
        assertEquals(1, allies.size());
        assertTrue(allies.get(0).getPersistentData().m_128471_("Resurrected"));

        // An 8-star ravager needs two tributes: with one ally it is refused and the card kept.
        p.summonByCard("minecraft:ravager");
        assertEquals("This monster needs 2 tributes; you have 1 allies.", p.lastActionBar());
        assertEquals(ModItems.GENERIC_MONSTER_CARD.get(), p.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());

        // With two allies the tribute screen opens; both are picked and confirmed.
        p.summonByCard("minecraft:zombie");
        List<Mob> tributes = p.allies();
        p.summonByCard("minecraft:ravager");
        assertInstanceOf(TributeSelectScreen.class, Minecraft.m_91087_().f_91080_);
        p.host.pressButton(" entity.minecraft.zombie  ★★");
        p.host.pressButton(" entity.minecraft.zombie  ★★");
        p.host.pressButton("Confirm");

        assertEquals("entity.minecraft.ravager is tribute summoned with 2 tributes (next in 10 seconds).", p.lastActionBar());
        assertEquals(List.of("minecraft:ravager"), p.allies().stream().map(GenericMonsterCardItemTest::idOf).toList());
        for (Mob tribute : tributes) assertTrue(CardPlayer.inGraveyard(tribute), tribute + " went to a graveyard");
        assertTrue(p.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        assertEquals(null, Minecraft.m_91087_().f_91080_);
    }
}
