package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.CardItemRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.monster.MonsterTraits;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterStars;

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
 * Base for monster cards. Subclasses give the monster's traits and star level, which the shared
 * tooltip shows after the type line.
 */
public class MonsterCardItem extends Item {

    public MonsterCardItem(Item.Properties properties) {
        super(properties);
    }

    public CardType getCardType() {
        return CardType.MONSTER;
    }

    /** Traits of the card's monster; none unless a subclass knows its monster. */
    protected MonsterTraits.Traits traits() {
        return MonsterTraits.Traits.NONE;
    }

    /** Star level of the card's monster; 0 hides the star line. */
    public int starLevel() {
        return 0;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.type.monster")
                .m_130940_(ChatFormatting.GOLD));
        MonsterTraits.Traits traits = traits();
        if (!traits.isEmpty()) {
            tooltip.add(traits.line());
        }
        int stars = starLevel();
        if (stars > 0) {
            tooltip.add(Component.m_237110_("card.graveyard_dimension_mod_1786019556.stars",
                    MonsterStars.display(stars)).m_130940_(ChatFormatting.YELLOW));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CardItemRenderer.EXTENSIONS);
    }
}
