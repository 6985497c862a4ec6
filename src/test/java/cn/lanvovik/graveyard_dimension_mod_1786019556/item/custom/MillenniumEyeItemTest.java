/*
 * The tests drive a player through the Millennium Eye with the shared test host. They tick the
 * server and check two persistent-data counters, "MillenniumEyePending" and "MillenniumEyeSight",
 * against the static client state in MillenniumSightClientState and MillenniumEyeMarks. The first
 * test follows the use, the bleeding, and the moment sight is granted on both sides. The second
 * test writes the sight flag by hand and relies on a reconnect to carry it to the client and to
 * restore ally markers. The client state is static, so it is reset around every test.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.AllyMarkerCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MillenniumEyeMarks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MillenniumSightClientState;
import cn.lanvovik.graveyard_dimension_mod_1786019556.effects.ModEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J6: the Millennium Eye bleeds its user, then gives Millennium Sight once the bleeding is over; login resyncs the client. */
class MillenniumEyeItemTest extends CardTestBase {

    /**
     * Runs both before and after each test, so client state left behind by one test can never make
     * the next one pass or fail.
     */
    @BeforeEach
    @AfterEach
    void noSightOnTheClient() {
        MillenniumSightClientState.set(false);
        MillenniumEyeMarks.clear();
    }

    @Test
    void usingTheEyeBleedsThenUnlocksSightOnBothSides() {
        // The stack holds two eyes, so the count of 1 after use shows that exactly one eye is
        // spent per use.
        host.hold(new ItemStack(ModItems.MILLENNIUM_EYE.get(), 2));

        host.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertTrue(player.m_21023_(ModEffects.BLEEDING.get()));
        assertEquals(400, player.getPersistentData().m_128451_("MillenniumEyePending"));

        // This stops one tick short of the 200-tick bleed, so the sight counter must still read 0
        // and the client flag must still be false.
        host.tick(199);
        // Bleeding deals 1 each second: ten hits over its 200 ticks; no sight while it lasts.
        assertEquals(10f, player.m_21223_());
        assertEquals(0, player.getPersistentData().m_128451_("MillenniumEyeSight"));
        assertFalse(MillenniumSightClientState.enabled());

        // Two more ticks carry play past tick 200. In that step the bleed ends and sight is
        // granted on the server, in chat and on the client.
        host.tick(2);
        assertFalse(player.m_21023_(ModEffects.BLEEDING.get()));
        assertEquals(1, player.getPersistentData().m_128451_("MillenniumEyeSight"));
        assertEquals("The Millennium Eye opens: you have Millennium Sight.", last(player.chatMessages()));
        assertTrue(MillenniumSightClientState.enabled());
        assertTrue(MillenniumEyeMarks.has(player.m_20148_()));
    }

    @Test
    void loginResendsSightTheMarksAndTheAllyMarkers() {
        // Writing the flag straight into persistent data skips the bleeding entirely, so only the
        // login path can turn the client state on.
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        Mob ally = ally(spawn(vanilla("minecraft:zombie"), 3, 0));
        host.reconnect();
        assertTrue(MillenniumSightClientState.enabled());
        assertTrue(MillenniumEyeMarks.has(player.m_20148_()));
        // The client forgot its ally markers on logout; tracking the ally again brings its marker back.
        host.tick(1);
        // A single tick after the reconnect must be enough for the ally's marker to return, owned
        // by the same id the marks are keyed by.
        assertEquals(player.m_20148_(), AllyMarkerCache.getOwner(ally.m_19879_()));
    }
}
