package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/**
 * Settles a finished duel for one player, working only from persisted NBT state:
 *  - monster cards in the player's inventory are taken back;
 *  - graveyard-chest cards stamped with this player's UUID are taken back;
 *  - the player's surviving mobs in the graveyards and around the player are
 *    removed and their cards taken back (or sent to the pool);
 *  - the player's placed Swords / Mirror Force nearby are removed and their
 *    cards taken back.
 * Returned cards covered by the duel snapshot go back into the deck (up to 60);
 * everything else goes to the owned card pool. Clears the snapshot last.
 */
public final class DuelSettlement {

    private DuelSettlement() {}

    /** NBT key stamped on duel cards carried into the graveyard chest. */
    public static final String TAG_CARD_OWNER = "CardOwnerUUID";

    public static void stampOwner(ItemStack card, UUID owner) {
        card.m_41784_().m_128359_(TAG_CARD_OWNER, owner.toString());
    }

    public static boolean isOwnedBy(ItemStack card, UUID owner) {
        CompoundTag tag = card.m_41783_();
        return tag != null && owner.toString().equals(tag.m_128461_(TAG_CARD_OWNER));
    }

    /**
     * Order matters: every source appends to returned or extras first, and only step 5 reads the
     * snapshot and splits returned between deck and pool. Duplicate keys count separately.
     */
    public static void settle(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        UUID me = player.m_20148_();

        List<String> returned = new ArrayList<>();   // → 牌组 (become your cards)
        List<String> extras = new ArrayList<>();     // → 卡池 entry (reward)
        int wiped = 0;

        // 1) inventory monster cards that survived into the duel
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Card box stacks stay in the inventory whatever key the catalog would give them.
            if (stack.m_41619_() || CardBoxItemProxy.isCardBoxStack(stack)) continue;
            String key = MonsterCardCatalog.keyForStack(stack);
            // Stacks without a catalog key stay where they are. One key is recorded per card in
            // the stack.
            if (key != null) {
                for (int n = 0; n < stack.m_41613_(); n++) returned.add(key);
                player.m_150109_().m_6836_(i, ItemStack.f_41583_); // wiped
            }
        }

        // 2) every graveyard side: chests and mobs anywhere in the dimension
        for (GraveyardSide side : GraveyardSide.values()) {
            ServerLevel gy = ModDimensions.graveyardLevel(server, side);
            // A side with no graveyard level has nothing to settle.
            if (gy == null) continue;

            // 2a) graveyard-chest cards stamped with this player
            for (GraveyardChestBlockEntity chest : GraveyardContents.chests(gy)) {
                for (int i = 0; i < chest.m_6643_(); i++) {
                    ItemStack s = chest.m_8020_(i);
                    // Only stacks carrying this player's owner stamp are taken. Other players'
                    // cards in the same chest stay put.
                    if (s.m_41619_() || !isOwnedBy(s, me)) continue;
                    String key = MonsterCardCatalog.keyForStack(s);
                    if (key != null) {
                        for (int n = 0; n < s.m_41613_(); n++) returned.add(key);
                        chest.m_6836_(i, ItemStack.f_41583_);
                        chest.m_6596_();
                    }
                }
            }

            // 2b) surviving mobs of this player
            for (Mob mob : gy.m_45976_(Mob.class,
                    new AABB(-10_000_000, -10_000_000, -10_000_000, 10_000_000, 10_000_000, 10_000_000))) {
                if (!mob.m_6084_()) continue;
                // Here ResurrectedOwner alone is enough; step 3 also requires the mob to be an
                // allied monster.
                if (!belongsTo(mob, me)) continue;
                settleMob(mob, returned, extras);
                wiped++;
            }
        }

        // 3) surviving mobs of this player within 96 blocks in the battle dimension:
        // allied resurrections owned by the player, or duelist-owned mobs originally his
        ServerLevel battle = player.m_284548_();
        // Grows the player's box by 96 blocks on every side, vertically too.
        AABB area = player.m_20191_().m_82400_(96);
        for (Mob mob : battle.m_45976_(Mob.class, area)) {
            if (!mob.m_6084_()) continue;
            CompoundTag data = mob.getPersistentData();
            // Stricter than belongsTo: a ResurrectedOwner match counts only for allied monsters.
            boolean mine = ModForgeEvents.isAlliedMonster(mob)
                    && me.equals(NbtUtil.getUUIDOrNull(data, "ResurrectedOwner"));
            boolean mineOriginally = data.m_128471_("DuelistOwned")
                    && me.equals(NbtUtil.getUUIDOrNull(data, "OriginalOwnerUUID"));
            if (!mine && !mineOriginally) continue;
            settleMob(mob, returned, extras);
            wiped++;
        }

        // 4) placed cards still standing nearby → their card is returned
        wiped += settlePlacedCards(player, battle, me, returned);

        // 5) returned cards covered by the duel snapshot go back into the deck,
        // the rest and any overflow beyond 60 deck slots go to the pool
        Map<String, Integer> budget = new HashMap<>();
        // Budget counts each key in the snapshot. With snapshot [A, A, B] and returned [A, A, A,
        // C], two A go to the deck; the third A and C go to the pool.
        for (String key : PlayerCardStorage.duelSnapshot(player)) {
            budget.merge(key, 1, Integer::sum);
        }
        List<String> newDeck = new ArrayList<>();
        // Empty slot strings are dropped, so the saved deck is compacted with no gaps.
        for (String s : PlayerCardStorage.deckSlots(player)) {
            if (!s.isEmpty()) newDeck.add(s);
        }
        int toDeck = 0;
        for (String key : returned) {
            Integer left = budget.get(key);
            if (left != null && left > 0) {
                budget.put(key, left - 1);
                newDeck.add(key);
                toDeck++;
            } else {
                extras.add(key);
            }
        }
        // Existing deck cards come first and returned ones are appended, so truncation moves the
        // newest entries out first. With 58 kept and 4 returned, the last 2 go to the pool.
        if (newDeck.size() > PlayerCardStorage.DECK_MAX) {
            // Only returned cards lie past 60, so each one moved to the pool leaves toDeck.
            toDeck -= newDeck.size() - PlayerCardStorage.DECK_MAX;
            for (int i = PlayerCardStorage.DECK_MAX; i < newDeck.size(); i++) extras.add(newDeck.get(i));
            newDeck = new ArrayList<>(newDeck.subList(0, PlayerCardStorage.DECK_MAX));
        }
        PlayerCardStorage.saveDeckSlots(player, newDeck);
        int toPool = 0;
        // toPool sums what addOwned reports, not extras.size().
        for (String key : extras) toPool += PlayerCardStorage.addOwned(player, key, 1);

        // clear the snapshot last
        PlayerCardStorage.endDuel(player);

        // Argument order toDeck, toPool, wiped must match the translation's placeholders.
        player.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.duel_settled",
                toDeck, toPool, wiped));
    }

    /**
     * Either a ResurrectedOwner match, or an OriginalOwnerUUID match on a mob flagged
     * DuelistOwned.
     */
    private static boolean belongsTo(Mob mob, UUID me) {
        CompoundTag data = mob.getPersistentData();
        boolean owner = me.equals(NbtUtil.getUUIDOrNull(data, "ResurrectedOwner"));
        boolean original = me.equals(NbtUtil.getUUIDOrNull(data, "OriginalOwnerUUID"))
                && data.m_128471_("DuelistOwned");
        return owner || original;
    }

    private static void settleMob(Mob mob, List<String> returned, List<String> extras) {
        CompoundTag data = mob.getPersistentData();
        // The mob is removed in every branch; only the card's destination differs.
        if (data.m_128471_("MultiplySpawned")) { // multiplied copies vanish without a card
            mob.m_146870_();
            return;
        }
        String key = MonsterCardCatalog.keyForMob(mob);
        String reviveSide = data.m_128461_("ReviveFromSide"); // enemy/public/ally vault
        // Skill-summoned, snatched, and enemy- or public-vault revivals never reach the deck, even
        // when the snapshot covers them.
        boolean toPoolOnly = data.m_128471_("SkillSummoned") || data.m_128471_("SnatchedFromDuelist")
                || "enemy".equals(reviveSide) || "public".equals(reviveSide);
        // A mob with no catalog key is still removed, just without a card.
        if (key != null) {
            (toPoolOnly ? extras : returned).add(key);
        }
        mob.m_146870_();
    }

    /** Returns how many placed cards of this player were removed. */
    private static int settlePlacedCards(ServerPlayer player, ServerLevel level, UUID me, List<String> returned) {
        // Scans the 5x5 chunks around the player's chunk, skipping any the chunk source returns as
        // null. Positions are collected first so that removals don't change the chunk's
        // block-entity collection while it is being iterated.
        int removed = 0;
        List<BlockPos> swordPos = new ArrayList<>();
        List<BlockPos> mirrorPos = new ArrayList<>();
        BlockPos origin = player.m_20183_();
        // An arithmetic shift floors, so x = -1 gives chunk -1, not 0.
        int cx = origin.m_123341_() >> 4;
        int cz = origin.m_123343_() >> 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx + dx, cz + dz);
                if (chunk == null) continue;
                for (BlockPos pos : chunk.m_5928_()) {
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof SwordsOfRevealingLightBlockEntity sword
                            && me.equals(sword.getOwnerPlayer())) {
                        swordPos.add(pos);
                    } else if (be instanceof MirrorForceBlockEntity mirror
                            && me.equals(mirror.getOwner())) {
                        mirror.markSent(); // its card goes back to the pool, not to the graveyard chest as well
                        mirrorPos.add(pos);
                    }
                }
            }
        }
        for (BlockPos pos : swordPos) {
            removeForSettlement(level, pos);
            // One card per removed block, keyed by item type rather than by anything stored in the
            // block entity.
            returned.add(legacyKey(ModItems.SWORDS_OF_REVEALING_LIGHT.get()));
            removed++;
        }
        for (BlockPos pos : mirrorPos) {
            removeForSettlement(level, pos);
            returned.add(legacyKey(ModItems.MIRROR_FORCE.get()));
            removed++;
        }
        return removed;
    }

    private static String legacyKey(Item item) {
        // Builds "card:" followed by the item's registry id.
        return "card:" + BuiltInRegistries.f_257033_.m_7981_(item);
    }

    /** Destroys the block at {@code pos} without drops; air is left alone. */
    @SuppressWarnings("deprecation")
    private static void removeForSettlement(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        level.m_46953_(pos, false, null);
    }

    /** Tiny indirection so the loop above stays readable. */
    private static final class CardBoxItemProxy {
        static boolean isCardBoxStack(ItemStack stack) {
            return stack.m_41720_() == ModItems.CARD_BOX.get();
        }
    }
}
