/*
 * Implements an equip magic card that, when used on a mob, gives the player control of it.
 * Players, Duelist and Pegasus entities, and mobs already flagged Resurrected are refused with
 * PASS. On the server, the duel, allied-summon and field-slot checks run in that order. The mob's
 * persistent data is then rewritten: Duelist ownership tags are removed, Multiply state is
 * cleared, Resurrected ownership and a control-transfer mark are set, and resurrected goals are
 * installed.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SnatchStealCardItem extends MagicCardItem {

    public SnatchStealCardItem(Item.Properties properties) {
        super(MagicSubType.EQUIP, properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Mob mob)) return InteractionResult.PASS;

        if (target instanceof Player) {
            return InteractionResult.PASS;
        }
        if (target instanceof DuelistEntity || target instanceof PegasusEntity) {
            if (!player.m_9236_().f_46443_) {
                player.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.card_immune", target.m_5446_()));
            }
            return InteractionResult.PASS;
        }
        // This method sets Resurrected on success, so a mob that is already controlled cannot be
        // snatched again.
        if (target.getPersistentData().m_128471_("Resurrected")) {
            return InteractionResult.PASS;
        }
        if (!player.m_9236_().f_46443_) {
            if (!ModForgeEvents.isCardUseActive(player)) {
                player.m_5661_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.card_needs_duel"), true);
                return InteractionResult.FAIL;
            }
            // A refused allied summon returns PASS and sends no message from this method.
            if (!ModForgeEvents.allowSummonAlliedMonster((ServerLevel) player.m_9236_(), player)) {
                return InteractionResult.PASS;
            }
            if (!FieldSlotManager.checkPlayerSlots((ServerLevel) player.m_9236_(), player)) {
                return InteractionResult.FAIL;
            }
            // Servant status is read now because the DuelistOwned tag is removed a few lines
            // below; it decides whether the steal is marked and the servant release is reported.
            boolean wasServant = mob.getPersistentData().m_128471_("DuelistOwned");
            if (wasServant) {
                mob.getPersistentData().m_128379_("SnatchedFromDuelist", true);
            }
            // Clear Multiply state before the mob changes owner
            if (mob.getPersistentData().m_128471_("MultiplyActive")) {
                MultiplyCardItem.clearMultiplyEffect(mob);
            }
            // Drop any Duelist ownership state and re-enable the mob's AI
            mob.getPersistentData().m_128473_("DuelistOwned");
            mob.getPersistentData().m_128473_("DuelistOwnerUUID");
            mob.getPersistentData().m_128473_("DuelBoundTicks");
            mob.getPersistentData().m_128473_("AlliedMonsterState");
            mob.m_21557_(false);
            if (wasServant) {
                OpponentManager.onServantReleased(mob);
            }
            // Make this player the owner
            mob.getPersistentData().m_128362_("ResurrectedOwner", player.m_20148_());
            mob.getPersistentData().m_128379_("Resurrected", true);
            mob.getPersistentData().m_128379_("SnatchStealRegen", true);
            SummonManager.markControlTransferred(mob, "snatch_steal");
            // Marking persistence required keeps the stolen mob from despawning.
            mob.m_21530_();
            ModForgeEvents.setupResurrectedGoals(mob);
            player.m_213846_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.snatch_success", mob.m_5446_()));
            // Remember the card before shrinking, since an emptied stack reports air
            Item playedItem = stack.m_41720_();
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            CardPlayEffects.onCardPlayed((ServerLevel) player.m_9236_(), player, playedItem);
        }
        // Returns success on the client and consume on the server, including when a server-side
        // check failed after the client already reported success.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }
}
