/*
 * Drives the Mirror Force trap card through the player's own inputs. The card is set on a block
 * face and arms 200 ticks later. While it is armed, a melee hit on the player or an ally is held
 * back and a confirm screen opens on the client. Activating kills the wild attackers in range, and
 * the revealed card goes to the owner's graveyard 40 ticks later. Declining, closing the screen or
 * leaving it unanswered for 200 ticks lets the held hit land. Every card a test sets is recorded
 * so the after-each step can clear it.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.MirrorForceBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MirrorForceFlashCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.MirrorForceConfirmScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J16: Mirror Force, set by the player in Materialize Mode, and the prompt it opens. */
class MirrorForceManagerTest extends CardTestBase {
    /**
     * Prefixes of the mod's translation keys; text() resolves a key under them, so assertions
     * compare against the message as the player sees it rather than the raw key.
     */
    private static final String MSG = "message.graveyard_dimension_mod_1786019556.";
    private static final String SCREEN = "screen.graveyard_dimension_mod_1786019556.mirror_force.";
    private final ServerLevel level = host.server().m_129783_();
    /**
     * Every trap position setMirrorForce placed during the current test; removeTraps walks this
     * list afterwards so no trap carries into the next test.
     */
    private final List<BlockPos> cards = new ArrayList<>();

    @BeforeEach
    void inMaterializeMode() {
        ready();
    }

    @AfterEach
    void removeTraps() {
        // A trap still standing goes to the graveyard chest, where leaving the mode takes it back.
        cards.forEach(pos -> level.m_7471_(pos, false));
    }

    /**
     * The card is used on the top face of clicked and must report CONSUME. The trap is then
     * expected in the block above clicked, which is recorded for cleanup and returned for the
     * block-state checks.
     */
    private BlockPos setMirrorForce(BlockPos clicked) {
        host.hold(new ItemStack(ModItems.MIRROR_FORCE.get()));
        assertEquals(InteractionResult.CONSUME, host.useItemOn(clicked, Direction.UP));
        cards.add(clicked.m_7494_());
        return clicked.m_7494_();
    }

    /** A melee hit from the attacker, as its attack goal deals it. */
    private static boolean hit(LivingEntity victim, Mob attacker, float amount) {
        // The result is what the hurt call reports: false when an armed trap holds the hit back
        // (health stays untouched), true when the hit lands at once, as with an unarmed trap.
        return victim.m_6469_(attacker.m_269291_().m_269333_(attacker), amount);
    }

    /**
     * Builds the same translated text the mod sends, so a key with its arguments equals the shown
     * chat or action-bar string.
     */
    private static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    @Test
    void acceptedMirrorForceDestroysTheAttackersAndGoesToTheGraveyard() {
        BlockPos ground = standAt(3000, 0);
        BlockPos card = setMirrorForce(ground.m_7918_(2, 0, 0));
        assertEquals(text(MSG + "mirror_force_placed", 10), last(player.chatMessages()));
        assertFalse(level.m_8055_(card).m_61143_(MirrorForceBlock.REVEALED));
        // The trap arms on exactly the 200th tick after being set: after 199 ticks no new
        // action-bar message has appeared, and one more tick brings trap_ready.
        int shown = player.actionBarMessages().size();
        host.tick(199);
        assertEquals(shown, player.actionBarMessages().size());
        host.tick(1);
        assertEquals(text(MSG + "trap_ready"), last(player.actionBarMessages()));

        List<Mob> mobs = List.of(spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(3, 1, 3)),
                spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(-6, 1, 2)),
                spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(5, 1, -9)));
        // The graveyard count is taken before firing, so the end can check it grew by exactly one.
        int inGraveyard = ownedInOwnGraveyard(ModItems.MIRROR_FORCE.get());
        assertFalse(hit(player, mobs.get(0), 4f));
        // The screen opens on the client, which only runs during a host tick, so one tick must
        // pass before the screen check.
        host.tick(1);
        assertInstanceOf(MirrorForceConfirmScreen.class, Minecraft.m_91087_().f_91080_);

        host.pressButton(text(SCREEN + "activate"));
        host.tick(1);
        assertNull(Minecraft.m_91087_().f_91080_);
        // All three Kuribohs die, including the two that never attacked, and the held 4 damage is
        // dropped, so health is still 20.
        for (Mob mob : mobs) assertFalse(mob.m_6084_());
        assertEquals(20f, player.m_21223_());
        assertTrue(level.m_8055_(card).m_61143_(MirrorForceBlock.REVEALED));
        // Firing also gives the player an effect and puts the player's entity id into the client
        // flash cache for the current game time.
        assertTrue(player.m_21023_(MobEffects.f_19610_));
        assertTrue(MirrorForceFlashCache.activeEntries(Minecraft.m_91087_().f_91073_.m_46467_()).containsKey(player.m_19879_()));
        // After 40 more ticks the revealed card's block is air and one more Mirror Force sits in
        // the owner's graveyard.
        host.tick(40);
        assertSame(Blocks.f_50016_, level.m_8055_(card).m_60734_());
        assertEquals(inGraveyard + 1, ownedInOwnGraveyard(ModItems.MIRROR_FORCE.get()));
    }

    @Test
    void aHitOnAnAllyFiresItAndOnlyWildUntamedMobsWithinSixteenBlocksDie() {
        BlockPos ground = standAt(4000, 0);
        setMirrorForce(ground.m_7918_(2, 0, 0));
        host.tick(200);
        // A wild Kuriboh hits the ally. The other mobs test the filter: one sits 30 blocks out
        // (past sixteen), one is tamed by the player, and a duelist and a Pegasus are present.
        // Only the wild attacker inside the range may die.
        Mob ally = ally(spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(10, 1, 0)));
        Mob wild = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(14, 1, 4));
        Mob beyond = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(30, 1, 0));
        var tamed = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(12, 1, -3));
        tamed.m_21828_(player);
        Mob duelist = spawnAt(ModEntities.DUELIST.get(), ground.m_7918_(8, 1, 5));
        Mob pegasus = spawnAt(ModEntities.PEGASUS.get(), ground.m_7918_(6, 1, -5));

        // A hit on an ally, not only on the player, is held and opens the prompt.
        assertFalse(hit(ally, wild, 1f));
        host.tick(1);
        host.pressButton(text(SCREEN + "activate"));
        host.tick(1);
        assertFalse(wild.m_6084_());
        for (Mob spared : List.of(ally, beyond, tamed, duelist, pegasus)) assertTrue(spared.m_6084_(), spared.toString());
        assertTrue(player.m_6084_());
    }

    @Test
    void decliningOrClosingThePromptLetsTheHeldHitThrough() {
        BlockPos ground = standAt(5000, 0);
        BlockPos card = setMirrorForce(ground.m_7918_(2, 0, 0));
        host.tick(200);
        Mob attacker = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(3, 1, 3));

        assertFalse(hit(player, attacker, 4f));
        host.tick(1);
        // Declining lets the held 4 damage land (20 to 16) without killing the attacker or
        // revealing the card, and the trap stays set, so the next hit is held again.
        host.pressButton(text(SCREEN + "decline"));
        host.tick(1);
        assertEquals(16f, player.m_21223_());
        assertTrue(attacker.m_6084_());
        assertFalse(level.m_8055_(card).m_61143_(MirrorForceBlock.REVEALED));

        assertFalse(hit(player, attacker, 4f));
        host.tick(1);
        assertInstanceOf(MirrorForceConfirmScreen.class, Minecraft.m_91087_().f_91080_);
        // Closing the screen as Escape does counts as declining: the second held hit lands, 16 to
        // 12.
        host.closeScreen();
        host.tick(1);
        assertEquals(12f, player.m_21223_());
        assertTrue(attacker.m_6084_());
    }

    @Test
    void anUnarmedTrapSaysSoAndAnUnansweredPromptTimesOutAfterTwoHundredTicks() {
        BlockPos ground = standAt(6000, 0);
        setMirrorForce(ground.m_7918_(2, 0, 0));
        // Only 50 ticks in, the trap is not armed: the hit lands at once (20 to 17) and the action
        // bar reports trap_still_set with its argument.
        host.tick(50);
        Mob attacker = spawnAt(ModEntities.KURIBOH.get(), ground.m_7918_(3, 1, 3));
        assertTrue(hit(player, attacker, 3f));
        assertEquals(17f, player.m_21223_());
        assertEquals(text(MSG + "trap_still_set", 8), last(player.actionBarMessages()));

        // Another 150 ticks make 200 since the card was set, so the trap is now armed and this hit
        // is held.
        host.tick(150);
        assertFalse(hit(player, attacker, 3f));
        // The prompt stays open and the hit stays held through 199 ticks; on the 200th tick the
        // prompt closes by itself and the 3 damage lands, 17 to 14.
        host.tick(199);
        assertEquals(17f, player.m_21223_());
        assertInstanceOf(MirrorForceConfirmScreen.class, Minecraft.m_91087_().f_91080_);
        host.tick(1);
        assertEquals(14f, player.m_21223_());
        assertNull(Minecraft.m_91087_().f_91080_);
    }
}
