/*
 * Implements a quick-play card that makes a source mob keep up to 20 copies of its own type around
 * it for 600 ticks. Right-click on the client only sends a RequestMultiplyTargetsPacket for the
 * hand; tryApplyTo then checks the target and field slots, starts the effect and spends the card.
 * All state lives in the source mob's persistent data: the start methods write it,
 * tickMultiplyEffect counts it down and tops up copies every 10 ticks, and cleanupMultiply clears
 * it and discards copies nearby. A duelist variant marks copies as duelist servants rather than
 * resurrected allies.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestMultiplyTargetsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.NbtUtil;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MultiplyCardItem extends MagicCardItem {

    /**
     * Targets must have attack damage strictly below this value, so a mob with exactly 2.0 is
     * rejected.
     */
    public static final double ATTACK_LIMIT = 2.0;

public MultiplyCardItem(Item.Properties properties) {
// The stack size is capped at 1 and the special summon hint is turned on for the tooltip.
super(MagicSubType.QUICKPLAY, properties.m_41487_(1));
this.showsSpecialSummonHint = true;
}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_) {
            ModMessages.sendToServer(new RequestMultiplyTargetsPacket(hand));
        }

        // Nothing happens on the server here; the result is success on the client and consume on
        // the server.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * A target must be alive, an allied monster, resurrected for this owner according to its
     * ResurrectedOwner tag, and not already multiplying.
     */
    public static boolean isEligibleTarget(Mob mob, Player owner) {
        if (!mob.m_6084_() || mob.m_213877_()) return false;
        if (!ModForgeEvents.isAlliedMonster(mob)) return false;
        if (!owner.m_20148_().equals(NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner"))) return false;
        if (mob.getPersistentData().m_128471_("MultiplyActive")) return false;
        // A mob with no attack attribute (a passive one) has none to read and passes.
        return mob.m_21051_(Attributes.f_22281_) == null || mob.m_21133_(Attributes.f_22281_) < ATTACK_LIMIT;
    }

    /**
     * The hand stack is read again on the server and must still be a MultiplyCardItem; a false
     * result means no effect was started and no card was spent.
     */
    public static boolean tryApplyTo(ServerPlayer player, InteractionHand hand, UUID targetId) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || !(stack.m_41720_() instanceof MultiplyCardItem)) return false;

        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        // A missing, non-mob or no-longer-eligible target gets the target-gone message.
        if (!(level.m_8791_(targetId) instanceof Mob mob) || !isEligibleTarget(mob, player)) {
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.multiply_target_gone"));
            return false;
        }

        // The slot check comes before the effect, so a failure spends nothing.
        if (!FieldSlotManager.checkPlayerSlots(level, player)) {
            return false;
        }

        startMultiplyEffect(level, mob, player);

        // Outside instant build the card is used up and a fresh Multiply card goes into the
        // player's own graveyard chest, if that graveyard level exists.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            ServerLevel ownGraveyard = ModDimensions.graveyardLevel(player.m_20194_(), GraveyardSide.OWN);
            if (ownGraveyard != null) {
                ModForgeEvents.addItemToGraveyardChest(ownGraveyard,
                        new ItemStack(ModItems.MULTIPLY.get()), player.m_20148_());
            }
        }

        player.m_213846_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.multiply_used", mob.m_5446_()));
        CardPlayEffects.onCardPlayed(level, player, ModItems.MULTIPLY.get());
        return true;
    }

    /**
     * Writes the effect state on the source: its entity type id, the owner, 600 remaining ticks
     * (30 seconds at 20 ticks per second), a count of 0, the active flag and the MultiplySource
     * entity tag. MultiplyByDuelist is removed so that copies are owned by the player.
     */
    public static void startMultiplyEffect(ServerLevel level, Mob source, Player owner) {
        CompoundTag data = source.getPersistentData();
        data.m_128359_("MultiplySourceType", EntityType.m_20613_(source.m_6095_()).toString());
        data.m_128362_("MultiplyOwner", owner.m_20148_());
        data.m_128473_("MultiplyByDuelist");
        data.m_128405_("MultiplyRemainingTicks", 600);
        data.m_128405_("MultiplyCount", 0);
        data.m_128379_("MultiplyActive", true);
        source.m_20049_("MultiplySource");
    }

    /**
     * Same state as startMultiplyEffect, but the owner is a duelist id and MultiplyByDuelist is
     * set, which makes copies duelist servants.
     */
    public static void startDuelistMultiplyEffect(ServerLevel level, Mob source, UUID duelistId) {
        CompoundTag data = source.getPersistentData();
        data.m_128359_("MultiplySourceType", EntityType.m_20613_(source.m_6095_()).toString());
        data.m_128362_("MultiplyOwner", duelistId);
        data.m_128379_("MultiplyByDuelist", true);
        data.m_128405_("MultiplyRemainingTicks", 600);
        data.m_128405_("MultiplyCount", 0);
        data.m_128379_("MultiplyActive", true);
        source.m_20049_("MultiplySource");
    }

    public static void tickMultiplyEffect(Mob source) {
        CompoundTag data = source.getPersistentData();
        // Does nothing unless the effect is active, and a dead or removed source ends it at once.
        if (!data.m_128471_("MultiplyActive")) return;

        if (source.m_213877_() || !source.m_6084_()) {
            cleanupMultiply(source);
            return;
        }

        // Each call takes one tick off. A missing tag reads 0, becomes -1 and ends the effect.
        // Starting from 600, top-ups run at 590, 580 and so on down to 10, 59 in all; at 0 the
        // effect is cleaned up instead.
        int remaining = data.m_128451_("MultiplyRemainingTicks");
        remaining--;
        data.m_128405_("MultiplyRemainingTicks", remaining);

        if (remaining <= 0) {
            cleanupMultiply(source);
            return;
        }

        // Top up the copies every 10 ticks
        if (remaining % 10 == 0) {
            maintainMultiplyCount(source, data);
        }
    }

    private static void maintainMultiplyCount(Mob source, CompoundTag data) {
        if (!(source.m_9236_() instanceof ServerLevel level)) return;

        // A missing owner or an unknown type id skips this top-up but leaves the effect running
        // until its ticks run out.
        UUID multiplyOwner = NbtUtil.getUUIDOrNull(data, "MultiplyOwner");
        if (multiplyOwner == null) return;

        String typeStr = data.m_128461_("MultiplySourceType");
        EntityType<?> type = EntityType.m_20632_(typeStr).orElse(null);
        if (type == null) return;

        double range = 10.0;
        boolean byDuelist = data.m_128471_("MultiplyByDuelist");

        // Counts living mobs of the source type within 10 blocks that carry DuelistOwned or
        // Resurrected, depending on who started the effect; a source carrying that flag counts
        // too.
        int current = source.m_9236_().m_6443_(Mob.class,
                source.m_20191_().m_82400_(range),
                e -> e.m_6095_() == type
                        && e.getPersistentData().m_128471_(byDuelist ? "DuelistOwned" : "Resurrected")
                        && e.m_6084_()
                        && !e.m_213877_()).size();

        if (current >= 20) return;

        // Example: 5 counted gives needed 15 and up to 15 spawns; 0 counted gives needed 20 but at
        // most 19 this round, so the 20th comes at the next top-up.
        int needed = 20 - current;
        int maxPerTick = Math.min(needed, 19);
        int spawned = 0;

        for (int i = 0; i < maxPerTick && spawned < needed && (current + spawned) < 20; i++) {
            // Each attempt counts against maxPerTick even when the created entity is not a Mob, so
            // fewer copies may appear.
            Entity copy = type.m_20615_(level);
            if (copy instanceof Mob mobCopy) {
                // Copies land at a random offset of -3 to 3 blocks on x and z and 0 to 2 blocks
                // up, centred on the block in x and z.
                BlockPos spawnPos = source.m_20183_().m_7918_(
                        source.m_217043_().m_188503_(7) - 3,
                        source.m_217043_().m_188503_(3),
                        source.m_217043_().m_188503_(7) - 3);
                mobCopy.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);

                // Copies are marked as spawned by Multiply and as derivatives, linked to the
                // source's UUID and kept from despawning.
                mobCopy.getPersistentData().m_128379_("MultiplySpawned", true);
                mobCopy.getPersistentData().m_128379_("Derivative", true);
                mobCopy.getPersistentData().m_128362_("MultiplySourceId", source.m_20148_());
                mobCopy.m_21530_();

                // Duelist copies get the duelist owner and servant goals; player copies are
                // resurrected for the owner, get resurrected goals and, if tamable, are tamed to
                // the owner.
                if (byDuelist) {
                    mobCopy.getPersistentData().m_128379_("DuelistOwned", true);
                    mobCopy.getPersistentData().m_128362_("DuelistOwnerUUID", multiplyOwner);
                    ModForgeEvents.applyServantGoals(mobCopy);
                } else {
                    mobCopy.getPersistentData().m_128362_("ResurrectedOwner", multiplyOwner);
                    mobCopy.getPersistentData().m_128379_("Resurrected", true);
                    ModForgeEvents.setupResurrectedGoals(mobCopy);
                    if (copy instanceof TamableAnimal tamable) {
                        tamable.m_21816_(multiplyOwner);
                    }
                }

                // For player copies the owner is looked up in this level and is null when not
                // present there.
                SummonManager.specialSummon(mobCopy,
                        byDuelist ? null : level.m_46003_(multiplyOwner),
                        "multiply", false);

                level.m_7967_(mobCopy);
                spawned++;
            }
        }

        // Stores the count seen plus the copies just spawned.
        data.m_128405_("MultiplyCount", current + spawned);
    }

    /**
     * Public way to end the effect early; it runs the same cleanup as expiry.
     */
    public static void clearMultiplyEffect(Mob source) {
        cleanupMultiply(source);
    }

    private static void cleanupMultiply(Mob source) {
        CompoundTag data = source.getPersistentData();
        data.m_128379_("MultiplyActive", false);
        data.m_128473_("MultiplyRemainingTicks");
        data.m_128473_("MultiplyCount");
        data.m_128473_("MultiplyByDuelist");

        // The source type is read before its tag is removed, because the copy search below needs
        // it; a missing tag reads as an empty string and stops cleanup here.
        String typeStr = data.m_128461_("MultiplySourceType");
        data.m_128473_("MultiplySourceType");
        data.m_128473_("MultiplyOwner");
        source.m_20137_("MultiplySource");

        if (typeStr == null || typeStr.isEmpty()) return;
        EntityType<?> type = EntityType.m_20632_(typeStr).orElse(null);
        if (type == null) return;

        // Copies are found within 20 blocks of the source, twice the counting radius, by type and
        // the MultiplySpawned flag only; each has its Multiply and resurrection tags removed and
        // is then discarded.
        double range = 20.0;
        List<Mob> all = source.m_9236_().m_6443_(Mob.class,
                source.m_20191_().m_82400_(range),
                e -> e.m_6095_() == type
                        && e.getPersistentData().m_128471_("MultiplySpawned")
                        && e.m_6084_()
                        && !e.m_213877_());

        for (Mob m : all) {
            m.getPersistentData().m_128473_("MultiplySpawned");
            m.getPersistentData().m_128473_("Resurrected");
            m.getPersistentData().m_128473_("ResurrectedOwner");
            m.getPersistentData().m_128473_("MultiplySourceId");
            m.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }
}
