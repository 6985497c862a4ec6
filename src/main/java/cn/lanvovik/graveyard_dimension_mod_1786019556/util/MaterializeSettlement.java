package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/**
 * Implements the settlement step of Materialize: every card the caster owns
 * — the cards in their inventory, their cards stored in the Graveyard
 * chests, their monsters in the Graveyard and near them, and the trap cards
 * they placed nearby — is removed and returned to their own card pool.
 */
public final class MaterializeSettlement {

    private MaterializeSettlement() {}

    /** Settles every card/monster the caster owns back into their own pool. */
    public static void settle(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        UUID me = player.m_20148_();

        // Keys are added to the pool only after every source has been cleared, so one pool update
        // covers cards, monsters and placed trap cards alike.
        List<String> toPool = new ArrayList<>(); // collected first, added to the pool all at once
        int wiped = 0;

        // Hand: card items in the caster's own inventory move back to the pool.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Card boxes stay in the inventory, and so does any other stack that has no catalog
            // key.
            if (stack.m_41619_() || stack.m_41720_() == ModItems.CARD_BOX.get()) continue;
            String key = MonsterCardCatalog.keyForStack(stack);
            if (key != null) {
                // One key per card: a slot holding 3 of the same card adds three keys and is
                // emptied whole.
                for (int n = 0; n < stack.m_41613_(); n++) toPool.add(key);
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }

        // Graveyard: the caster's own cards in any Graveyard dimension's
        // storage chests, and their own monsters there.
        for (GraveyardSide side : GraveyardSide.values()) {
            ServerLevel gy = ModDimensions.graveyardLevel(server, side);
            // A side whose Graveyard level does not exist on this server is skipped.
            if (gy == null) continue;
            for (GraveyardChestBlockEntity chest : GraveyardContents.chests(gy)) {
                for (int i = 0; i < chest.m_6643_(); i++) {
                    ItemStack stack = chest.m_8020_(i);
                    // Only stacks owned by the caster are taken; other players' cards stay in the
                    // chest.
                    if (stack.m_41619_() || !DuelSettlement.isOwnedBy(stack, me)) continue;
                    String key = MonsterCardCatalog.keyForStack(stack);
                    if (key != null) {
                        for (int n = 0; n < stack.m_41613_(); n++) toPool.add(key);
                        chest.m_6836_(i, ItemStack.f_41583_);
                        // Marks the chest as changed so the emptied slot is saved.
                        chest.m_6596_();
                    }
                }
            }
            // The box spans the whole dimension, but only entities currently loaded are returned.
            for (Mob mob : gy.m_45976_(Mob.class,
                    new AABB(-1e7, -1e7, -1e7, 1e7, 1e7, 1e7))) {
                // Here a ResurrectedOwner match alone is enough; the nearby scan below also
                // requires the mob to be an allied monster.
                if (!mob.m_6084_() || !belongsTo(mob, me)) continue;
                wipeMobToPool(mob, toPool);
                wiped++;
            }
        }

        // The caster's monsters near them in their current level.
        ServerLevel battle = player.m_284548_();
        // Searches 96 blocks beyond the caster's bounding box in every direction, in whichever
        // level the caster stands in.
        for (Mob mob : battle.m_45976_(Mob.class,
                player.m_20191_().m_82400_(96))) {
            // Mobs already discarded by the Graveyard pass are no longer alive, so a caster
            // standing in a Graveyard does not settle the same mob twice.
            if (!mob.m_6084_()) continue;
            CompoundTag data = mob.getPersistentData();
            boolean mine = ModForgeEvents.isAlliedMonster(mob)
                    && me.equals(NbtUtil.getUUIDOrNull(data, "ResurrectedOwner"));
            boolean mineOriginally = data.m_128471_("DuelistOwned")
                    && me.equals(NbtUtil.getUUIDOrNull(data, "OriginalOwnerUUID"));
            if (!mine && !mineOriginally) continue;
            wipeMobToPool(mob, toPool);
            wiped++;
        }

        // Sword/Mirror Force cards the caster placed nearby go back to their
        // pool too.
        wiped += settlePlacedCards(player, battle, me, toPool);

        // Count only what was actually added back into the pool, and report
        // that number rather than what was merely collected.
        int toPoolCount = 0;
        for (String key : toPool) {
            // The return of addOwned is summed rather than 1 per key, so keys it does not accept
            // are left out of the reported count.
            toPoolCount += PlayerCardStorage.addOwned(player, key, 1);
        }
        if (toPoolCount > 0) {
            // Resyncs the open container with the client; skipped when nothing entered the pool.
            player.f_36096_.m_38946_();
        }

        // The first argument is the cards added to the pool, the second the monsters and placed
        // cards removed from the world.
        player.m_213846_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.materialize_settled", toPoolCount, wiped));
    }

    /** Whether this monster counts as owned by the caster right now. */
    private static boolean belongsTo(Mob mob, UUID me) {
        CompoundTag data = mob.getPersistentData();
        boolean owner = me.equals(NbtUtil.getUUIDOrNull(data, "ResurrectedOwner"));
        boolean original = me.equals(NbtUtil.getUUIDOrNull(data, "OriginalOwnerUUID"))
                && data.m_128471_("DuelistOwned");
        return owner || original;
    }

    /** Converts this monster back into a pool card and wipes it from the field. */
    private static void wipeMobToPool(Mob mob, List<String> toPool) {
        CompoundTag data = mob.getPersistentData();
        // MultiplySpawned mobs are removed without returning a card.
        if (!data.m_128471_("MultiplySpawned")) {
            String key = MonsterCardCatalog.keyForMob(mob);
            if (key != null) toPool.add(key);
        }
        // discard removes the mob without a death, so it leaves no drops.
        mob.m_146870_();
    }

    /**
     * Finds every Sword/Mirror Force block the caster placed within a few
     * loaded chunks around them, removes them and returns their card to the
     * pool.
     */
    private static int settlePlacedCards(ServerPlayer player, ServerLevel level, UUID me, List<String> toPool) {
        int removed = 0;
        // Never collect and remove in one pass: that walks the live set of a
        // chunk's block entities while removing a block there mutates that same
        // set. Two passes instead — find everything first, then remove.
        List<BlockPos> swordPos = new ArrayList<>();
        List<BlockPos> mirrorPos = new ArrayList<>();
        BlockPos origin = player.m_20183_();
        // Arithmetic shift floors, so x = -1 is chunk -1 and x = 17 is chunk 1. The ±2 loop covers
        // a 5 by 5 chunk square, 80 by 80 blocks.
        int cx = origin.m_123341_() >> 4, cz = origin.m_123343_() >> 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx + dx, cz + dz);
                // Unloaded chunks are skipped rather than loaded, so cards placed there stay in
                // the world.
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
            // No item drop: the card goes back to the pool as a key instead.
            level.m_46953_(pos, false, null);
            toPool.add("card:" + BuiltInRegistries.f_257033_.m_7981_(ModItems.SWORDS_OF_REVEALING_LIGHT.get()));
            removed++;
        }
        for (BlockPos pos : mirrorPos) {
            level.m_46953_(pos, false, null);
            toPool.add("card:" + BuiltInRegistries.f_257033_.m_7981_(ModItems.MIRROR_FORCE.get()));
            removed++;
        }
        return removed;
    }
}
