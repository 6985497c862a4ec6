package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.DuelSettlement;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.NbtUtil;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The tests' shared support. Each test starts and ends with the player fresh: back at the overworld
 * spawn facing south, healed, in no mode, with nothing around it and empty graveyards, no cards in
 * its inventory, pool or deck, no sight, no cooldowns and no messages. The helpers put the player in
 * a mode or a fresh area, spawn, bury and summon mobs, drop items at its feet, and read what the
 * player was told.
 */
public abstract class CardTestBase {
    public static final Host HOST = Host.get();
    public static final String NS = "card:graveyard_dimension_mod_1786019556:";
    public static final String KURIBOH = NS + "kuriboh";
    private static final List<String> PLAYER_KEYS = List.of("OwnedCards", "Deck", "DeckSnapshot", "DuelDrawTimer",
            "DuelToggleCooldown", "NormalSummonCooldown", "MillenniumEyeSight");
    protected final Host host = HOST;
    protected final ServerPlayer player = HOST.player();

    @BeforeEach
    @AfterEach
    void leaveNothingBehind() {
        fresh();
        clearGraveyards();
    }

    /** Makes the player fresh (see above); what stood around it, where it was and at the spawn, is gone. */
    public static void fresh() {
        ServerPlayer p = HOST.player();
        HOST.closeScreen();
        ModForgeEvents.forceExitDuelMode(p);
        ModForgeEvents.forceExitMaterializeMode(p);
        clearAround(p);
        ServerLevel overworld = HOST.server().m_129783_();
        BlockPos spawn = overworld.m_220360_();
        p.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        clearAround(p);
        for (String key : PLAYER_KEYS) p.getPersistentData().m_128473_(key);
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        p.m_21153_(p.m_21233_());
        HOST.tick(1);
        clearMessages();
    }

    private static void clearAround(ServerPlayer p) {
        for (Entity e : p.m_284548_().m_45976_(Entity.class, p.m_20191_().m_82400_(128))) if (e != p) e.m_146870_();
    }

    private static void clearMessages() {
        for (Player side : List.of(HOST.player(), HOST.clientPlayer())) {
            side.chatMessages().clear();
            side.actionBarMessages().clear();
        }
    }

    /** Puts the player in Materialize Mode (cards usable), entered with Millennium Sight and the key G; no messages. */
    public static void ready() {
        ServerPlayer p = HOST.player();
        p.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        if (!ModForgeEvents.isPlayerMaterializeActive(p)) HOST.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
        assertTrue(ModForgeEvents.isPlayerMaterializeActive(p));
        HOST.tick(1);
        clearMessages();
    }

    /** Puts the player in Duel Mode, entered with the key K and a deck of 40 Kuribohs. */
    public static void enterDuelMode() {
        enterDuelMode(Collections.nCopies(PlayerCardStorage.DECK_MIN, KURIBOH));
    }

    public static void enterDuelMode(List<String> deck) {
        PlayerCardStorage.saveDeckSlots(HOST.player(), deck);
        HOST.closeScreen();
        HOST.pressKey(ModBusClientEvents.DUEL_MODE_KEY);
        assertTrue(ModForgeEvents.isDuelModeActive(HOST.player()));
    }

    /** Puts the player on the overworld's ground at x, z, an area of the test's own; gives the block under its feet. */
    public static BlockPos standAt(int x, int z) {
        ServerLevel overworld = HOST.server().m_129783_();
        int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        HOST.player().m_8999_(overworld, x + 0.5, y, z + 0.5, 0f, 0f);
        HOST.tick(1);
        return new BlockPos(x, y - 1, z);
    }

    /** Empties the three graveyards: their mobs and their chests. */
    private static void clearGraveyards() {
        for (ServerLevel graveyard : GraveyardContents.allGraveyardLevels(HOST.server())) {
            for (Mob m : GraveyardContents.liveMobs(graveyard)) m.m_146870_();
            for (GraveyardChestBlockEntity chest : GraveyardContents.chests(graveyard)) {
                graveyard.m_7731_(chest.m_58899_(), Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /** A mob lying in a graveyard, as the death transfer leaves it. */
    public static <T extends Mob> T bury(EntityType<T> type, GraveyardSide side) {
        ServerLevel graveyard = ModDimensions.graveyardLevel(HOST.server(), side);
        T mob = type.m_20615_(graveyard);
        mob.getPersistentData().m_128379_("GraveyardDenizen", true);
        mob.m_6034_(0, 2, 0);
        graveyard.m_7967_(mob);
        return mob;
    }

    @SuppressWarnings("unchecked")
    public static EntityType<Mob> vanilla(String id) {
        return (EntityType<Mob>) EntityType.m_20632_(id).orElseThrow();
    }

    /** A wild mob of the type, added to the player's level at the offset from the player. */
    public static <T extends Mob> T spawn(EntityType<T> type, double dx, double dz) {
        ServerPlayer p = HOST.player();
        return spawnAt(type, p.m_20185_() + dx, p.m_20186_(), p.m_20189_() + dz);
    }

    /** A wild mob of the type, added to the player's level in the middle of the block. */
    public static <T extends Mob> T spawnAt(EntityType<T> type, BlockPos pos) {
        return spawnAt(type, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    public static <T extends Mob> T spawnAt(EntityType<T> type, double x, double y, double z) {
        ServerLevel level = HOST.player().m_284548_();
        T mob = type.m_20615_(level);
        mob.m_6034_(x, y, z);
        level.m_7967_(mob);
        return mob;
    }

    /** The stack lying on the ground at the player's feet, to be picked up on the next tick. */
    public static ItemEntity drop(ItemStack stack) {
        ServerPlayer p = HOST.player();
        ItemEntity item = new ItemEntity(p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), stack);
        p.m_9236_().m_7967_(item);
        return item;
    }

    /** The one mob of the class that the player makes by using the spawn egg on the top of the ground block. */
    public static <T extends Mob> T fromSpawnEgg(Item egg, BlockPos ground, Class<T> type) {
        HOST.hold(new ItemStack(egg));
        HOST.useItemOn(ground, Direction.UP);
        List<T> found = level().m_6443_(type, new AABB(ground).m_82400_(2), e -> true);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The mob made the player's ally, as a summon leaves it. */
    public static <T extends Mob> T ally(T mob) {
        mob.getPersistentData().m_128379_("Resurrected", true);
        mob.getPersistentData().m_128362_("ResurrectedOwner", HOST.player().m_20148_());
        return mob;
    }

    /** The player's own living allies in its level. */
    public static List<Mob> allies() {
        ServerPlayer p = HOST.player();
        return p.m_284548_().m_6443_(Mob.class, p.m_20191_().m_82400_(256.0),
                m -> m.m_6084_() && p.m_20148_().equals(NbtUtil.getUUIDOrNull(m.getPersistentData(), "ResurrectedOwner")));
    }

    /** Uses a generic card of the mob in the main hand, with no summon cooldown left. */
    public static void summonByCard(String entityId) {
        HOST.player().getPersistentData().m_128473_("NormalSummonCooldown");
        HOST.hold(GenericMonsterCardItem.stackForId(entityId));
        HOST.useItem(InteractionHand.MAIN_HAND);
    }

    public static ServerLevel level() {
        return HOST.player().m_284548_();
    }

    public static boolean inGraveyard(Entity e) {
        return ModDimensions.isGraveyard(e.m_9236_().m_46472_());
    }

    /** Copies of the card in the player's own graveyard chests. */
    public static int inOwnGraveyard(Item card) {
        String key = BuiltInRegistries.f_257033_.m_7981_(card).toString();
        ServerLevel own = ModDimensions.graveyardLevel(HOST.server(), GraveyardSide.OWN);
        return GraveyardContents.chestCards(own).stream().filter(e -> e.itemKey().equals(key))
                .mapToInt(GraveyardContents.ItemEntry::count).sum();
    }

    /** Copies of the card in the own graveyard chests that are stamped as the player's. */
    public static int ownedInOwnGraveyard(Item card) {
        int n = 0;
        for (GraveyardChestBlockEntity chest : GraveyardContents.chests(ModDimensions.graveyardLevel(HOST.server(), GraveyardSide.OWN))) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack s = chest.m_8020_(i);
                if (s.m_41720_() == card && DuelSettlement.isOwnedBy(s, HOST.player().m_20148_())) n += s.m_41613_();
            }
        }
        return n;
    }

    public static String last(List<Component> messages) {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    public static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    public static List<String> buttons() {
        return net.minecraft.client.Minecraft.m_91087_().f_91080_.widgets().stream()
                .map(b -> b.getMessage().getString()).toList();
    }
}
