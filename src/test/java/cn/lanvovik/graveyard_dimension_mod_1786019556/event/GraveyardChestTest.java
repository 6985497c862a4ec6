/*
 * Drives ModForgeEvents.addItemToGraveyardChest against the enemy graveyard level and reads back
 * the chests it places at height 2. The first test checks that a stored card is stamped with its
 * owner's UUID and the game time it entered, and that the chest opens as a 54-slot menu backed by
 * the same block entity. The second test fills one chest and checks that the next item goes to a
 * new chest found by spiralling outward past an occupied spot. The stone used for that is cleared
 * after each test so the spiral starts free next time.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J21: spent cards go into graveyard chests around (2, 2, 0), a new chest spiralling out when one is full. */
class GraveyardChestTest extends CardTestBase {
    /**
     * Resolved once per test instance from the host's server; every chest in this class lives in
     * this level.
     */
    private final ServerLevel graveyard = host.server().m_129880_(ModDimensions.GRAVEYARD_ENEMY_DIM_KEY);

    @AfterEach
    void removeTheStone() {
        // Turns the stone back into air; without this, a later test's spiral would also skip that
        // spot.
        graveyard.m_7731_(new BlockPos(1, 2, -1), Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * Fails, with the position as the message, if no graveyard chest block stands at (x, 2, z);
     * otherwise returns its block entity.
     */
    private GraveyardChestBlockEntity chestAt(int x, int z) {
        BlockPos pos = new BlockPos(x, 2, z);
        assertSame(ModBlocks.GRAVEYARD_CHEST.get(), graveyard.m_8055_(pos).m_60734_(), pos.m_123344_());
        return (GraveyardChestBlockEntity) graveyard.m_7702_(pos);
    }

    @Test
    void aSpentCardLandsStampedInAChestThePlayerCanOpen() {
        // This form takes an owner UUID and stamps the stored stack; the one-argument form used in
        // the next test is not checked for stamping.
        ModForgeEvents.addItemToGraveyardChest(graveyard, new ItemStack(ModItems.MULTIPLY.get()), player.m_20148_());

        ItemStack stored = chestAt(2, 0).m_8020_(0);
        assertSame(ModItems.MULTIPLY.get(), stored.m_41720_());
        CompoundTag tag = stored.m_41783_();
        // The owner is stored as the UUID's string form. The entry time equals the level's current
        // game time because no tick passes in between.
        assertEquals(player.m_20148_().toString(), tag.m_128461_("CardOwnerUUID"));
        assertEquals(graveyard.m_46467_(), tag.m_128454_("GraveyardEnterTime"));

        // Puts the player in the enemy graveyard so the right-click reaches the chest at (2, 2,
        // 0).
        host.command("/graveyard enemy");
        host.useItemOn(new BlockPos(2, 2, 0), Direction.UP);
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_;
        assertEquals("Graveyard Chest", screen.getTitle().getString());
        ChestMenu menu = (ChestMenu) screen.getMenu();
        assertEquals(54, menu.m_39261_().m_6643_());
        // The player's open menu on the server wraps this same block entity, so items moved in the
        // screen change the real chest.
        assertSame(chestAt(2, 0), ((ChestMenu) player.f_36096_).m_39261_());
    }

    @Test
    void aFullChestSpillsIntoTheNextFreeSpotOfTheSpiral() {
        // 54 cards fill every slot of the first chest exactly, so the 55th must go somewhere else.
        for (int i = 0; i < 54; i++) {
            ModForgeEvents.addItemToGraveyardChest(graveyard, new ItemStack(ModItems.KURIBOH.get()));
        }
        assertSame(ModItems.KURIBOH.get(), chestAt(2, 0).m_8020_(53).m_41720_());
        // The first ring starts at offset (-1, -1); a block there is skipped for the next spot, (-1, 0).
        graveyard.m_7731_(new BlockPos(1, 2, -1), Blocks.f_50069_.m_49966_(), 3);
        ModForgeEvents.addItemToGraveyardChest(graveyard, new ItemStack(ModItems.YOUYOU.get()));
        assertSame(ModItems.YOUYOU.get(), chestAt(1, 0).m_8020_(0).m_41720_());
        // Exactly two chests exist: the full one was kept, and no chest was placed at the blocked
        // spot.
        assertEquals(2, GraveyardContents.chests(graveyard).size());
    }
}
