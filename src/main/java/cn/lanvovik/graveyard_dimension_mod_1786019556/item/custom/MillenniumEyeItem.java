/*
 * On the server, using the eye applies BLEEDING for BLEED_TICKS, writes a countdown of
 * PENDING_TICKS (400 = 2 × 200) into the player's persistent data under "MillenniumEyePending",
 * and uses up one eye. The client side does nothing but report the result.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.effects.ModEffects;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 千年眼：使用后流血一段时间；流血结束后 ModForgeEvents 解锁千年之眼视野（MillenniumEyeSight）。
 */
public class MillenniumEyeItem extends Item {
    /** Bleeding lasts 10 seconds. */
    public static final int BLEED_TICKS = 200;
    /**
     * The countdown outlasts the bleed, so sight unlocks on the first tick the bleeding is over.
     */
    public static final int PENDING_TICKS = BLEED_TICKS * 2;

    public MillenniumEyeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // Amplifier 0, not ambient, shown to the player.
            player.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), BLEED_TICKS, 0, false, true));
            // Using the eye again resets the countdown to the full 400.
            player.getPersistentData().m_128405_("MillenniumEyePending", PENDING_TICKS);
            // Only players without this ability flag lose the eye, so creative-style players keep
            // it.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // The side flag picks the result kind, so both sides report success for the same click.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
