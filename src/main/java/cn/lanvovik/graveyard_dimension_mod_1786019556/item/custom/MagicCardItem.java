/*
 * Base item for magic cards: it holds a fixed subtype, always reports the MAGIC card type, builds
 * the shared tooltip lines and hands the client the shared card renderer. Subclasses append their
 * own lines after calling the tooltip method and may switch on the special summon hint in their
 * constructors.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.CardItemRenderer;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public class MagicCardItem extends Item {
private final MagicSubType subType;
/**
 * Set to true by subclasses in their constructors to add the gold special summon hint to the
 * tooltip.
 */
protected boolean showsSpecialSummonHint = false;

public MagicCardItem(MagicSubType subType, Item.Properties properties) {
super(properties);
    this.subType = subType;
}

public MagicSubType getSubType() {
        return subType;
    }

    public CardType getCardType() {
        return CardType.MAGIC;
    }

    @Override
public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.type.magic")
.m_130940_(ChatFormatting.GREEN));
// The key ends in the lowercased enum name, e.g. QUICKPLAY gives the key ending in
// subtype.quickplay; Locale.ROOT keeps the lowering the same under any system locale.
tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.subtype." +
subType.name().toLowerCase(Locale.ROOT))
.m_130940_(ChatFormatting.DARK_AQUA));
if (showsSpecialSummonHint) {
addSpecialSummonHint(tooltip);
}
super.m_7373_(stack, level, tooltip, flag);
}

    protected static void addSpecialSummonHint(List<Component> tooltip) {
tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.summon.special_hint")
.m_130940_(ChatFormatting.GOLD));
}

@Override
public void initializeClient(Consumer<IClientItemExtensions> consumer) {
consumer.accept(CardItemRenderer.EXTENSIONS);
}
}
