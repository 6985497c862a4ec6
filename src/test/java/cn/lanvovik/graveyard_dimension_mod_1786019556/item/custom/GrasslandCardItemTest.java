/*
 * Places the Grassland field card on a fixed ground block and checks what the field does to the
 * world around it. The first test puts one Kuriboh inside the field and one outside, then checks
 * the grass, the buffs and the absence of a card reveal. It then saves, unloads chunks and breaks
 * the field block, checking that the ground and buffs are restored and the card goes back to the
 * own graveyard. The second test checks that only a top face places the field, that natural spawns
 * inside are refused, and that a second field replaces the first.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.*;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.CardRevealCache;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.junit.jupiter.api.Test;

/** J15: the Grassland field turns its 3x2 chunks' ground to grass and buffs mobs there until its block breaks. */
class GrasslandCardItemTest extends CardTestBase {
    /**
     * (5, 64, 5) shares GROUND's chunk, while (5, 64, -5) and (10, 65, -10) lie in the chunks to
     * the north, which these tests treat as outside the field.
     */
    private static final BlockPos GROUND = new BlockPos(2, 64, 0), FIELD = GROUND.m_7494_();

    @Test
    void theFieldGrassesTheGroundBuffsMobsAndBreakingItRestoresAll() {
        ready();
        ServerLevel level = player.m_284548_();
        BlockPos inside = new BlockPos(5, 64, 5), outside = new BlockPos(5, 64, -5);
        // Stone at both points shows which ground the field turns to grass: only the inside one
        // changes.
        level.m_7731_(inside, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(outside, Blocks.f_50069_.m_49966_(), 3);
        // The offsets are measured from the player, not from GROUND.
        KuribohEntity in = spawn(ModEntities.KURIBOH.get(), 3, 4), out = spawn(ModEntities.KURIBOH.get(), 3, -8);
        in.m_21557_(true); // both stay on their side of the field's edge instead of flying about
        out.m_21557_(true);
        // Counted before use, so the later check is relative to whatever the own graveyard already
        // held.
        int returned = inOwnGraveyard(ModItems.GRASSLAND.get());
        HOST.hold(new ItemStack(ModItems.GRASSLAND.get()));

        HOST.useItemOn(GROUND, Direction.UP);
        assertEquals("Grassland spreads around you.", last(player.chatMessages()));
        assertTrue(level.m_8055_(FIELD).m_60713_(ModBlocks.GRASSLAND_FIELD.get()));
        assertTrue(level.m_8055_(inside).m_60713_(Blocks.f_50440_));
        assertTrue(level.m_8055_(outside).m_60713_(Blocks.f_50069_));
        // The single card is used up by placing it.
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // A block-placing card shows no card reveal (J17).
        long now = Minecraft.m_91087_().f_91073_.m_46467_();
        assertTrue(CardRevealCache.active(now).stream().noneMatch(r -> r.cardKey().endsWith(":grassland")));
        // After 32 ticks the inside Kuriboh has attack 3 and max health 4, while the outside one
        // keeps attack 1.
        HOST.tick(32);
        assertEquals(3.0, in.m_21133_(Attributes.f_22281_));
        assertEquals(4f, in.m_21233_());
        assertEquals(1.0, out.m_21133_(Attributes.f_22281_));

        // The field lives in the level's saved data: it is still known after a save and reload.
        HOST.server().saveAll();
        // With every chunk unloaded, breaking the block has to find the field through what was
        // saved.
        level.m_8895_().unloadAll();
        HOST.breakBlock(FIELD);
        assertEquals("The Grassland field is gone and the ground is restored.", last(player.chatMessages()));
        assertTrue(level.m_8055_(inside).m_60713_(Blocks.f_50069_));
        // Breaking the field returns its card to the own graveyard, one copy more than before.
        assertEquals(returned + 1, inOwnGraveyard(ModItems.GRASSLAND.get()));
        HOST.tick(32);
        // Another 32 ticks later the buffs are gone: attack is back to 1, and max health is back
        // to 2 from 4.
        assertEquals(1.0, in.m_21133_(Attributes.f_22281_));
        assertEquals(2f, in.m_21233_());
        // Leaves grass at both points rather than the stone this test set.
        level.m_7731_(inside, Blocks.f_50440_.m_49966_(), 3);
        level.m_7731_(outside, Blocks.f_50440_.m_49966_(), 3);
    }

    /**
     * Posts a FinalizeSpawn event for a new zombie at the position and returns whether a handler
     * canceled it. The zombie is never added to the level.
     */
    private static boolean refused(ServerLevel level, BlockPos at, MobSpawnType how) {
        Mob zombie = vanilla("minecraft:zombie").m_20615_(level);
        zombie.m_6034_(at.m_123341_(), at.m_123342_(), at.m_123343_());
        return MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(zombie, level, how));
    }

    @Test
    void onlyATopFacePlacesItAnOverlappingFieldReplacesItAndNoMonsterSpawnsInside() {
        ready();
        ServerLevel level = player.m_284548_();
        HOST.hold(new ItemStack(ModItems.GRASSLAND.get(), 2));
        // A side face places nothing and leaves both cards in the stack.
        HOST.useItemOn(GROUND, Direction.NORTH);
        assertTrue(level.m_8055_(FIELD).m_60795_());
        assertEquals(2, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        HOST.useItemOn(GROUND, Direction.UP);
        // Inside the field a natural spawn is canceled but a spawn-egg spawn is not, and outside
        // it natural spawns still go through.
        assertTrue(refused(level, new BlockPos(10, 65, 10), MobSpawnType.NATURAL));
        assertFalse(refused(level, new BlockPos(10, 65, 10), MobSpawnType.SPAWN_EGG));
        assertFalse(refused(level, new BlockPos(10, 65, -10), MobSpawnType.NATURAL));

        int returned = inOwnGraveyard(ModItems.GRASSLAND.get());
        // Four blocks east of the first field, so the two fields overlap.
        BlockPos second = GROUND.m_7918_(4, 0, 0);
        level.m_7731_(second.m_7494_(), Blocks.f_50016_.m_49966_(), 3); // a flower the first field grew there would block it
        HOST.useItemOn(second, Direction.UP);
        assertEquals("The old Grassland field was replaced.", last(player.chatMessages()));
        // The first field block is gone, and its card goes back to the own graveyard.
        assertFalse(level.m_8055_(FIELD).m_60713_(ModBlocks.GRASSLAND_FIELD.get()));
        assertEquals(returned + 1, inOwnGraveyard(ModItems.GRASSLAND.get()));
        HOST.breakBlock(second.m_7494_());
        // Once the replacing field is broken, natural spawns at (10, 65, 10) go through again, so
        // the replaced field no longer guards that point.
        assertFalse(refused(level, new BlockPos(10, 65, 10), MobSpawnType.NATURAL));
    }
}
