/*
 * The tests check the Materialize Mode pick key. The key opens a screen with one entry per owned
 * pool card, labelled with its count ("x2"). Clicking an entry asks the server to take one copy
 * into the inventory, and the open list is refreshed from the reply. Refusals leave the pool
 * unchanged: outside the mode, or with a full inventory. A final test shows that a card whose row
 * is clipped off a short window cannot be clicked. Keys are re-armed around each test because the
 * picker takes a key release.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MaterializeSelectScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J5: in Materialize Mode, keypad 1 lists the pool and clicking a card takes one copy into the inventory. */
class MaterializeTakePacketTest extends CardTestBase {

    @BeforeEach
    @AfterEach
    void rearmTheKeys() {
        host.closeScreen();
        // Any key with no screen shown re-reads the mod's key states (keypad 1's release went to the picker).
        host.pressKey(GLFW.GLFW_KEY_W);
    }

    @Test
    void clickingACardTakesOneCopyOutOfThePool() {
        ready();
        // Two copies, so the label reads "x2" before the take and "x1" after it.
        PlayerCardStorage.addOwned(player, KURIBOH, 2);
        host.pressKey(ModBusClientEvents.MATERIALIZE_PICK_KEY);
        assertInstanceOf(MaterializeSelectScreen.class, Minecraft.m_91087_().f_91080_);

        host.pressButton("x2");
        assertEquals("You took Kuriboh out of your pool.", last(player.actionBarMessages()));
        assertEquals(1, PlayerCardStorage.ownedCount(player, KURIBOH));
        Inventory inventory = player.m_150109_();
        // The taken card lands in the inventory slot that its selected-index field points at.
        assertSame(ModItems.KURIBOH.get(), inventory.m_8020_(inventory.f_35977_).m_41720_());
        // The open list is refreshed from the server.
        assertTrue(host.drawScreen().stream().anyMatch(text -> text.text().equals("x1")));
    }

    @Test
    void pickIsRefusedOutsideTheModeOrWithAFullInventory() {
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        PlayerCardStorage.addOwned(player, KURIBOH, 2);
        host.pressKey(ModBusClientEvents.MATERIALIZE_PICK_KEY);
        assertEquals("Taking a card out needs Materialize Mode.", last(player.actionBarMessages()));
        assertNull(Minecraft.m_91087_().f_91080_);

        ready();
        // Every main slot is filled, so no free slot remains for the taken card. The pool still
        // holds 2, so a refused take removes nothing.
        for (int i = 0; i < 36; i++) { // the main slots; armour and offhand slots stay free
            player.m_150109_().m_6836_(i, new ItemStack(ModItems.MILLENNIUM_EYE.get(), 16));
        }
        host.pressKey(ModBusClientEvents.MATERIALIZE_PICK_KEY);
        host.pressButton("x2");
        assertEquals("Your inventory is full.", last(player.actionBarMessages()));
        assertEquals(2, PlayerCardStorage.ownedCount(player, KURIBOH));
    }

    @Test
    void aCardNotDrawnTakesNoClick() {
        ready();
        // Eleven keys: two mob keys plus the nine card names, one copy each.
        List<String> keys = new ArrayList<>(List.of("mob:minecraft:zombie", "mob:minecraft:cow"));
        for (String card : List.of("monster_reborn", "swords_of_revealing_light", "snatch_steal", "phoenix_feather",
                "kuriboh", "youyou", "multiply", "grassland", "mirror_force")) keys.add(NS + card);
        for (String key : keys) PlayerCardStorage.addOwned(player, key, 1);
        host.pressKey(ModBusClientEvents.MATERIALIZE_PICK_KEY);
        // A window 100 high shows one row of ten; the eleventh card's row starts in the bottom band, undrawn.
        Minecraft mc = Minecraft.m_91087_();
        // The open screen is re-initialised at a height of 100, so only the first row fits.
        mc.f_91080_.initScreen(mc, Minecraft.GUI_WIDTH, 100);
        assertEquals(10, host.drawScreen().stream().filter(text -> text.text().equals("x1")).count());

        // The point (40, 90) falls in the bottom band where the eleventh card would be. Every
        // count stays at 1, so the click took nothing.
        host.click(40, 90);
        for (String key : keys) assertEquals(1, PlayerCardStorage.ownedCount(player, key), key);
    }
}
