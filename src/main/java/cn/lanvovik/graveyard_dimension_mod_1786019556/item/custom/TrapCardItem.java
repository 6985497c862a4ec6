/*
 * Defines a trap card item that holds one TrapSubType, shows a three-line tooltip (card type,
 * subtype, set-delay hint) and hands client rendering to the shared CardItemRenderer extensions.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.CardItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * 陷阱牌 —— 放置后需蓄力 {@link #getSetDelayTicks()} 才能翻开。
 */
public class TrapCardItem extends Item {

    /** 陷阱放置后的蓄力时长（10 秒 = 200 tick）。*/
    public static final int TRAP_SET_DELAY_TICKS = 200;

    /**
     * Fixed at construction; its key() lowercases the enum name, so COUNTER yields the tooltip key
     * suffix trapsubtype.counter.
     */
    private final TrapSubType subType;

    public TrapCardItem(TrapSubType subType, Properties properties) {
        super(properties);
        this.subType = subType;
    }

    public TrapSubType getSubType() {
        return subType;
    }

    /**
     * Returns TRAP for every instance, whatever the subtype.
     */
    public CardType getCardType() {
        return CardType.TRAP;
    }

    /** 本张陷阱放置后翻开所需的蓄力时长（tick）。*/
    public int getSetDelayTicks() {
        return TRAP_SET_DELAY_TICKS;
    }

    /** 蓄力时长换算的秒数，供描述使用。*/
    public static int getSetDelaySeconds() {
        // Integer division at 20 ticks per second: 200 / 20 = 10; a delay not divisible by 20
        // would round down.
        return TRAP_SET_DELAY_TICKS / 20;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.type.trap")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_(
                "card.graveyard_dimension_mod_1786019556.trapsubtype." + subType.key())
                .m_130940_(ChatFormatting.DARK_RED));
        // The seconds value is passed as an argument to the translated hint text rather than built
        // into the key.
        tooltip.add(Component.m_237110_(
                "card.graveyard_dimension_mod_1786019556.trap.set_hint", getSetDelaySeconds())
                .m_130940_(ChatFormatting.GRAY));
        // Called last, so the three card lines come before anything the superclass adds.
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CardItemRenderer.EXTENSIONS);
    }
}
