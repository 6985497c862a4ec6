/*
 * Card item whose use spawns one Youyou mob beside the player and marks it as that player's
 * resurrected ally. Use checks two summon gates, builds the mob through createYouyou, tags it and
 * sets up its goals, adds it to the level, records a normal summon, consumes one card and then
 * triggers ally sync and play effects.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.monster.MonsterTraits;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 悠悠君（Youyou，☆1 光·天使）卡。
 *
 * <p>玩家右键使用本卡时，在玩家身边召唤一个 Youyou 实体，
 * 并将其标记为该玩家的复活怪兽（{@code ResurrectedOwner} / {@code Resurrected}）。</p>
 */
public class YouyouCardItem extends MonsterCardItem {

    public static final ResourceLocation YOUYOU_ENTITY_ID =
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "youyou");

    @Override
    protected MonsterTraits.Traits traits() { return MonsterTraits.of(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7745_(YOUYOU_ENTITY_ID)); }

    public YouyouCardItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * 创建一个未定位的 Youyou 生物。
     * 实体类型未注册或创建结果不是 Mob 时返回 {@code null}。
     */
    @Nullable
    public static net.minecraft.world.entity.Mob createYouyou(Level level) {
        // An absent registry entry becomes null, and a created entity that is not a Mob is
        // rejected too, so callers must handle null.
        net.minecraft.world.entity.EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.f_256780_
                .m_6612_(YOUYOU_ENTITY_ID)
                .orElse(null);
        if (type == null) return null;
        net.minecraft.world.entity.Entity e = type.m_20615_(level);
        return e instanceof net.minecraft.world.entity.Mob mob ? mob : null;
    }

    @Override
    public int starLevel() { return 1; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // The casts to ServerLevel further down are only reached when this flag is false.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(held);
        }

        // Both gates, and a null mob below, return before anything is spawned or consumed, so the
        // card stays in the stack.
        if (!cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager.allowNormalSummon(player)) {
            return InteractionResultHolder.m_19100_(held);
        }

        if (!cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents
                .allowSummonAlliedMonster((net.minecraft.server.level.ServerLevel) level, player)) {
            return InteractionResultHolder.m_19100_(held);
        }

        net.minecraft.world.entity.Mob youyou = createYouyou(level);
        if (youyou == null) {
            return InteractionResultHolder.m_19100_(held);
        }

        // 出现在玩家视线高度略下方
        youyou.m_6034_(player.m_20185_(), player.m_20188_() - 0.3, player.m_20189_());
        youyou.m_21530_();
        // The owner and Resurrected tags and the resurrected goals are all applied before the mob
        // is added to the level.
        youyou.getPersistentData().m_128362_("ResurrectedOwner", player.m_20148_());
        youyou.getPersistentData().m_128379_("Resurrected", true);
        cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents.setupResurrectedGoals(youyou);
        level.m_7967_(youyou);

        cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager.normalSummon(youyou, player);

        // One card is used up only while the f_35937_ flag is false; otherwise the stack keeps its
        // count.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        // Runs after the mob has been added to the level and recorded as a normal summon.
        cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents.syncAllyMarker(youyou);
        cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects
                .onCardPlayed((net.minecraft.server.level.ServerLevel) level, player, this);
        return InteractionResultHolder.m_19092_(held, false);
    }
}
