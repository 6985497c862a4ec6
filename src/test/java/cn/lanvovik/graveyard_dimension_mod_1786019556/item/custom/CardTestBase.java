package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;

/**
 * Base of the magic card tests: each starts with the player fresh, at the overworld spawn, in
 * Materialize Mode (cards usable), and leaves nothing behind: no mode, nothing held, nothing around
 * the player or in the graveyards.
 */
public abstract class CardTestBase {
    public static final Host HOST = Host.get();

    @AfterEach
    void leaveNothingBehind() {
        fresh();
        clearGraveyards();
        if (ModForgeEvents.isPlayerMaterializeActive(HOST.player())) HOST.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
        HOST.player().getPersistentData().m_128473_("MillenniumEyeSight");
        fresh();
    }

    /** The fresh player in Materialize Mode. */
    public static ServerPlayer ready() {
        ServerPlayer p = HOST.player();
        if (!ModForgeEvents.isCardUseActive(p)) {
            p.getPersistentData().m_128405_("MillenniumEyeSight", 1);
            HOST.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
        }
        return fresh();
    }

    /** No screen, no mobs around, empty inventory, pool, deck and messages. */
    private static ServerPlayer fresh() {
        ServerPlayer p = HOST.player();
        HOST.closeScreen();
        ServerLevel overworld = HOST.server().m_129783_();
        BlockPos spawn = overworld.m_220360_();
        if (p.m_9236_() != overworld) p.m_8999_(overworld, 0, 0, 0, 0f, 0f);
        p.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        for (Mob m : overworld.m_45976_(Mob.class, p.m_20191_().m_82400_(128))) m.m_146870_();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        p.getPersistentData().m_128473_("OwnedCards");
        p.getPersistentData().m_128473_("Deck");
        HOST.tick(1);
        for (Player side : List.of(p, HOST.clientPlayer())) {
            side.chatMessages().clear();
            side.actionBarMessages().clear();
        }
        return p;
    }

    /** Empties the three graveyards: their mobs and their chests. */
    public static void clearGraveyards() {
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

    public static <T extends Mob> T spawn(EntityType<T> type, double dx, double dz) {
        ServerPlayer p = HOST.player();
        T mob = type.m_20615_(p.m_9236_());
        mob.m_6034_(p.m_20185_() + dx, p.m_20186_(), p.m_20189_() + dz);
        p.m_9236_().m_7967_(mob);
        return mob;
    }

    /** Copies of the card in the player's own graveyard chests. */
    public static int inOwnGraveyard(Item card) {
        String key = BuiltInRegistries.f_257033_.m_7981_(card).toString();
        ServerLevel own = ModDimensions.graveyardLevel(HOST.server(), GraveyardSide.OWN);
        return GraveyardContents.chestCards(own).stream().filter(e -> e.itemKey().equals(key))
                .mapToInt(GraveyardContents.ItemEntry::count).sum();
    }

    public static String last(List<Component> messages) {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    public static List<String> buttons() {
        return net.minecraft.client.Minecraft.m_91087_().f_91080_.widgets().stream()
                .map(b -> b.getMessage().getString()).toList();
    }
}
