/*
 * Exercises world-generation and loot hooks through the shared Host, without the card test base.
 * Villages are planned into chosen chunks and loaded. The test then counts Duelists and Pegasi
 * near each centre and reads the village keys saved in DuelSpawnData. Graveyard chests are filled
 * from a loot table or with fixed items and opened by right-click. Only the first chest opened in
 * a structure keeps its magic and monster cards, and chests outside any structure are left alone.
 * Loot tables are sampled over many seeds to check which chests roll Monster Reborn or the
 * Millennium Eye, and that the zombie entity table yields nothing.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MagicCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.DuelSpawnData;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Village spawns of Duelists and Pegasi (J23, J24), chest loot and structure card claims (J25). */
class ModForgeEventsStructureTest {
    /**
     * Structure planned into test chunks; its path also forms the keys recorded as processed
     * villages.
     */
    private static final ResourceLocation VILLAGE = ResourceLocation.fromNamespaceAndPath("minecraft", "village_plains");
    /**
     * Loot table used for village chests; seeds are searched against it so that a card is certain
     * to roll.
     */
    private static final ResourceLocation HOUSE_CHEST = ResourceLocation.fromNamespaceAndPath("minecraft", "chests/village/village_plains_house");
    /**
     * One host and the overworld level, shared by every test in this class.
     */
    private final Host host = Host.get();
    private final ServerLevel level = host.server().m_129783_();

    /**
     * True for magic and monster card items, the kinds that a later chest of the same structure
     * loses.
     */
    private static boolean claimable(ItemStack stack) {
        return stack.m_41720_() instanceof MagicCardItem || stack.m_41720_() instanceof MonsterCardItem;
    }

    /**
     * Non-empty slots in slot order; empty slots are skipped, so the sizes checked below count
     * actual stacks.
     */
    private static List<ItemStack> contents(GraveyardChestBlockEntity chest) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < chest.m_6643_(); i++) if (!chest.m_8020_(i).m_41619_()) out.add(chest.m_8020_(i));
        return out;
    }

    /** A village start planned into a chunk that then loads, and a server tick; the chunk's middle on the surface. */
    private BlockPos village(int chunkX, int chunkZ) {
        StructureStart start = host.planStructureStart(level, new ChunkPos(chunkX, chunkZ), VILLAGE);
        // Planning must succeed before the chunk loads, or there is no village to test.
        assertTrue(start.m_73603_());
        // Loading the chunk after planning is what triggers the spawn roll for the village.
        level.m_6325_(chunkX, chunkZ);
        host.tick(1);
        // Example: chunk 500 gives x = 500 * 16 + 8 = 8008, the middle block column of the chunk.
        int x = chunkX * 16 + 8, z = chunkZ * 16 + 8;
        return new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    /** The player opens the chest at pos (a right-click on its top), then closes it. */
    private GraveyardChestBlockEntity open(BlockPos pos) {
        // An empty hand makes the right-click open the chest rather than use an item.
        host.hold(ItemStack.f_41583_);
        host.useItemOn(pos, Direction.UP);
        // Closed right away so each open starts without a screen.
        host.closeScreen();
        return (GraveyardChestBlockEntity) level.m_7702_(pos);
    }

    @Test
    void villagesRollADuelistAndAPegasusOnceWhenTheirChunkLoads() {
        int duelists = 0, pegasi = 0;
        Set<String> villages = new HashSet<>();
        // Chunks 500, 504 and onward to 656 along z = 500. A spacing of 4 chunks (64 blocks) keeps
        // the 52-block-wide search boxes from overlapping.
        for (int i = 0; i < 40; i++) {
            BlockPos centre = village(500 + 4 * i, 500);
            // Key format expected in DuelSpawnData, for example village_plains@500,500.
            villages.add("village_plains@" + (500 + 4 * i) + ",500");
            AABB near = new AABB(centre).m_82400_(26);
            List<DuelistEntity> d = level.m_6443_(DuelistEntity.class, near, e -> true);
            List<PegasusEntity> p = level.m_6443_(PegasusEntity.class, near, e -> true);
            // At most one Duelist and one Pegasus per village, since each village is rolled once.
            assertTrue(d.size() <= 1 && p.size() <= 1);
            duelists += d.size();
            pegasi += p.size();
            // Found mobs are removed so they do not linger in the shared level.
            d.forEach(Entity::m_146870_);
            p.forEach(Entity::m_146870_);
        }
        // 30% and 20% of 40 villages: about 12 and 8.
        assertTrue(duelists >= 3 && duelists <= 24, "duelists " + duelists);
        assertTrue(pegasi >= 1 && pegasi <= 20, "pegasi " + pegasi);
        // Saves the data into a fresh tag and reads ProcessedVillages as a list of string tags
        // (NBT type 8).
        ListTag recorded = DuelSpawnData.get(level).m_7176_(new CompoundTag()).m_128437_("ProcessedVillages", 8);
        Set<String> saved = new HashSet<>();
        for (int i = 0; i < recorded.size(); i++) saved.add(recorded.m_128778_(i));
        // containsAll allows the saved list to also hold villages recorded by other tests.
        assertTrue(saved.containsAll(villages));
    }

    @Test
    void aVillageChestRollsItsCardsAndOnlyTheFirstChestOpenedKeepsThem() {
        // A seed for which the house chest's table rolls a magic or monster card.
        long seed = 0;
        // Seeds are tried from 0 upward until the table rolls a claimable card; the loop has no
        // upper bound.
        while (host.server().lootTable(HOUSE_CHEST).getRandomItems(RandomSource.m_216335_(seed)).stream()
                .noneMatch(ModForgeEventsStructureTest::claimable)) seed++;

        BlockPos centre = village(700, 700);
        // Two chests inside the same village, 2 blocks off the centre on each axis in opposite
        // directions, filled with the same seed so both would hold the same loot.
        BlockPos first = centre.m_7918_(2, 0, 2), second = centre.m_7918_(-2, 0, -2);
        host.placeLootChest(level, first, ModBlocks.GRAVEYARD_CHEST.get().m_49966_(), HOUSE_CHEST, seed);
        host.placeLootChest(level, second, ModBlocks.GRAVEYARD_CHEST.get().m_49966_(), HOUSE_CHEST, seed);

        List<ItemStack> kept = contents(open(first));
        // The first chest keeps the rolled card, which is a card other than the generic monster
        // kind.
        assertTrue(kept.stream().anyMatch(s -> claimable(s) && !(s.m_41720_() instanceof GenericMonsterCardItem)), "the rolled card");
        // Opening may add one generic monster card, but never more.
        assertTrue(kept.stream().filter(s -> s.m_41720_() instanceof GenericMonsterCardItem).count() <= 1, "at most one monster card added");
        // Same seed, but opened second, so its cards are removed and only other loot remains.
        assertTrue(contents(open(second)).stream().noneMatch(ModForgeEventsStructureTest::claimable), "the second chest loses its cards");
    }

    @Test
    void onlyTheFirstChestOfAStructureKeepsItsCardsAndOtherLootStays() {
        BlockPos centre = village(700, 740);
        Item ingot = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.fromNamespaceAndPath("minecraft", "iron_ingot"));
        // The third chest is in the village's box but in the next chunk east of its start chunk.
        BlockPos[] chests = {centre.m_7918_(1, 0, 1), centre.m_7918_(-1, 0, -1), centre.m_7918_(20, 0, 0), centre.m_7918_(0, 0, 200)};
        for (BlockPos pos : chests) {
            level.m_7731_(pos, ModBlocks.GRAVEYARD_CHEST.get().m_49966_(), 3);
            GraveyardChestBlockEntity chest = (GraveyardChestBlockEntity) level.m_7702_(pos);
            // Each chest gets one card and one iron ingot, so its size after opening shows what
            // was removed or added.
            chest.m_6836_(0, new ItemStack(ModItems.SNATCH_STEAL.get()));
            chest.m_6836_(1, new ItemStack(ingot));
        }
        int firstCount = contents(open(chests[0])).size();
        // 2 if nothing was added, 3 if one generic monster card was.
        assertTrue(firstCount == 2 || firstCount == 3, "kept, maybe with an added monster card");
        for (BlockPos other : new BlockPos[] {chests[1], chests[2]}) {
            List<ItemStack> second = contents(open(other));
            assertEquals(1, second.size(), "a later chest of the village loses its card");
            // The non-card loot stays in the later chests.
            assertEquals(ingot, second.get(0).m_41720_());
        }
        // Twenty reopenings check that the claim is remembered and no further monster card is
        // rolled.
        for (int i = 0; i < 20; i++) {
            List<ItemStack> again = contents(open(chests[0]));
            assertTrue(again.stream().anyMatch(st -> st.m_41720_() == ModItems.SNATCH_STEAL.get()),
                    "the claiming chest keeps its cards when opened again");
            assertEquals(firstCount, again.size(), "and gets no more monster cards");
        }
        // Both items stay, because outside any structure nothing is claimed or removed.
        assertEquals(2, contents(open(chests[3])).size(), "a chest outside any structure is left alone");
    }

    @Test
    void netherChestsGetOnlyMonsterRebornDesertPyramidsTheEyeAndOtherTablesNoCards() {
        Set<Item> nether = new HashSet<>();
        int reborn = 0, eyes = 0;
        // 1000 seeds, each used for all three tables.
        for (long seed = 0; seed < 1000; seed++) {
            for (ItemStack stack : host.server().lootTable(ResourceLocation.fromNamespaceAndPath("minecraft", "chests/desert_pyramid"))
                    .getRandomItems(RandomSource.m_216335_(seed))) {
                if (stack.m_41720_() == ModItems.MILLENNIUM_EYE.get()) eyes++;
            }
            for (ItemStack stack : host.server().lootTable(ResourceLocation.fromNamespaceAndPath("minecraft", "chests/nether_bridge"))
                    .getRandomItems(RandomSource.m_216335_(seed))) {
                nether.add(stack.m_41720_());
                // Counts every stack from the nether bridge table; the set check below restricts
                // these to Monster Reborn.
                reborn++;
            }
            assertTrue(host.server().lootTable(ResourceLocation.fromNamespaceAndPath("minecraft", "entities/zombie"))
                    .getRandomItems(RandomSource.m_216335_(seed)).isEmpty());
        }
        // Only Monster Reborn ever appears in the nether bridge rolls.
        assertEquals(Set.of(ModItems.MONSTER_REBORN.get()), nether);
        // About 100 are expected in 1000 rolls; the bounds 50 to 150 allow for spread.
        assertTrue(reborn > 50 && reborn < 150, "about one chest in ten: " + reborn);
        // About 40 are expected in 1000 rolls (1 in 25); the bounds 15 to 80 allow for spread.
        assertTrue(eyes > 15 && eyes < 80, "about one chest in 25: " + eyes);
    }
}
