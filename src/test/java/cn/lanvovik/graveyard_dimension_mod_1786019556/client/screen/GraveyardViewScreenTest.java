/*
 * Puts one Kuriboh marked as a graveyard denizen into the own-side graveyard and one Multiply card
 * into the enemy side's chest. It then presses the view key and reads back the strings the open
 * screen draws on each tab. drawnTexts renders whatever screen is current into a fresh
 * GuiGraphics. Every check therefore depends on the key press having opened the screen first.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J22: the key O shows the graveyard view, a tab per side listing its mobs and chest cards with their age. */
class GraveyardViewScreenTest extends CardTestBase {
    private final ServerLevel own = ModDimensions.graveyardLevel(host.server(), GraveyardSide.OWN);
    private final ServerLevel enemy = ModDimensions.graveyardLevel(host.server(), GraveyardSide.ENEMY);

    private List<String> drawnTexts() {
        GuiGraphics g = new GuiGraphics();
        // Renders the screen that is current at this moment, with mouse position and partial tick
        // at zero. If no screen were open, the field would be null and this call would throw.
        Minecraft.m_91087_().f_91080_.m_88315_(g, 0, 0, 0f);
        return g.texts().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    @Test
    void keyOListsEachGraveyardsMobsAndCardsWithTheirAge() {
        host.tick(1); // past the world's first tick, whose time 0 reads as "unknown"
        Mob kuriboh = ModEntities.KURIBOH.get().m_20615_(host.server().m_129783_());
        kuriboh.getPersistentData().m_128379_("GraveyardDenizen", true);
        // The entry is stamped with the own graveyard's game time before 40 ticks pass. At 20
        // ticks a second, it then reads "2 s ago".
        GraveyardContents.stampEntry(kuriboh, own.m_46467_());
        ModForgeEvents.teleportToGraveyard(kuriboh, own);
        ModForgeEvents.addItemToGraveyardChest(enemy, new ItemStack(ModItems.MULTIPLY.get()));
        host.tick(40);

        host.pressKey(ModBusClientEvents.OPEN_GRAVEYARD_VIEW_KEY);
        // A tick follows the press so the client can act on it before the screen type is checked.
        host.tick(1);
        assertInstanceOf(GraveyardViewScreen.class, Minecraft.m_91087_().f_91080_);
        List<String> own = drawnTexts();
        assertTrue(own.containsAll(List.of("Own Graveyard (1)", "Enemy Graveyard (1)", "◆ Kuriboh", "2 s ago")), own.toString());

        host.pressButton("Enemy Graveyard (1)");
        List<String> enemy = drawnTexts();
        assertTrue(enemy.containsAll(List.of("▣ Multiply", "2 s ago")), enemy.toString());
        // Nothing was placed on the public side, so its label carries no count and its tab shows
        // the empty message.
        host.pressButton("Public Graveyard");
        assertTrue(drawnTexts().contains("This graveyard is empty."), drawnTexts().toString());
    }
}
