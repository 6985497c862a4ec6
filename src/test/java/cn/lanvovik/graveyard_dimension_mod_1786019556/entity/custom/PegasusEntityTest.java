package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J24: trading ingots to the Pegasus for a card. */
class PegasusEntityTest {
    private static final int X = 3200;
    private final Host host = Host.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel level = host.server().m_129783_();

    private static Item item(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    /** The player, standing in this test's area, uses a Pegasus spawn egg on the ground next to it. */
    private PegasusEntity spawnPegasus(int z) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, X, z);
        player.m_7678_(X + 0.5, y, z + 0.5, 0f, 0f);
        host.hold(new ItemStack(ModItems.PEGASUS_SPAWN_EGG.get()));
        BlockPos ground = new BlockPos(X + 2, y - 1, z);
        host.useItemOn(ground, Direction.UP);
        List<PegasusEntity> found = level.m_6443_(PegasusEntity.class, new AABB(ground).m_82400_(2), e -> true);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private String lastChat() {
        List<net.minecraft.network.chat.Component> chat = player.chatMessages();
        return chat.get(chat.size() - 1).getString();
    }

    @AfterEach
    void clear() {
        for (Entity e : level.m_45976_(Entity.class, new AABB(X - 32, -64, -32, X + 32, 320, 64))) {
            if (e != player) e.m_146870_();
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
    }

    @Test
    void ingotsTradedToThePegasusUntilItHandsOverACard() {
        PegasusEntity pegasus = spawnPegasus(0);
        host.hold(new ItemStack(item("iron_ingot"), 6));
        int tries = 0;
        while (!pegasus.m_213877_() && tries < PegasusEntity.MAX_ATTEMPTS) {
            host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
            tries++;
            assertEquals(6 - tries, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "one ingot per try");
            if (!pegasus.m_213877_()) assertEquals("Pegasus declines. " + (5 - tries) + " tries left.", lastChat());
        }
        if (pegasus.m_213877_()) {
            assertEquals("Pegasus accepts the trade and hands you a card.", lastChat());
            List<ItemEntity> drops = level.m_6443_(ItemEntity.class, pegasus.m_20191_().m_82400_(2), e -> true);
            assertEquals(1, drops.size());
            assertTrue(CardBoxItem.isCardItem(drops.get(0).m_32055_()));
        } else {
            host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
            assertEquals("Pegasus has nothing more to trade.", lastChat());
            assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "no ingot taken after five tries");
        }
    }

    @Test
    void theOddsGoByTheIngotAndOnlyIngotsAreTaken() {
        assertEquals(0.60, PegasusEntity.dropChanceFor(new ItemStack(item("netherite_ingot"))));
        assertEquals(0.35, PegasusEntity.dropChanceFor(new ItemStack(item("gold_ingot"))));
        assertEquals(0.20, PegasusEntity.dropChanceFor(new ItemStack(item("iron_ingot"))));
        assertEquals(0.12, PegasusEntity.dropChanceFor(new ItemStack(item("copper_ingot"))));

        PegasusEntity pegasus = spawnPegasus(20);
        int chatBefore = player.chatMessages().size();
        host.hold(new ItemStack(ModItems.KURIBOH.get()));
        host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
        assertEquals(0, pegasus.getAttempts(), "a card is no ingot");
        assertEquals(chatBefore, player.chatMessages().size());

        pegasus.setAttempts(PegasusEntity.MAX_ATTEMPTS);
        host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
        assertEquals("Give Pegasus an ingot for a chance at a card (0 tries left).", lastChat());
        host.hold(new ItemStack(item("netherite_ingot"), 2));
        host.useItemOn(pegasus, InteractionHand.MAIN_HAND);
        assertEquals("Pegasus has nothing more to trade.", lastChat());
        assertEquals(2, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
