/*
 * Enumerates the seven monster attributes, each pairing a translation key suffix with a chat color
 * used to style its name text.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.monster;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * 怪兽属性。
 */
public enum MonsterAttribute {
    DARK   ("dark",   ChatFormatting.DARK_PURPLE),
    LIGHT  ("light",  ChatFormatting.GOLD),
    WATER  ("water",  ChatFormatting.DARK_AQUA),
    FIRE   ("fire",   ChatFormatting.RED),
    EARTH  ("earth",  ChatFormatting.DARK_GREEN),
    WIND   ("wind",   ChatFormatting.YELLOW),
    NONE   ("none",   ChatFormatting.GRAY);

    /**
     * Shared by both key families: DARK gives attribute.graveyard_dimension_mod_1786019556.dark
     * and, for attributeName, attribute.graveyard_dimension_mod_1786019556.name.dark.
     */
    public final String nameKey;
    public final ChatFormatting color;

    MonsterAttribute(String nameKey, ChatFormatting color) {
        this.nameKey = nameKey;
        this.color = color;
    }

    /**
     * Uses the plain attribute key; MonsterTraits.Traits.line uses attributeName instead when
     * combining with a race.
     */
    public MutableComponent displayName() {
        return Component.m_237115_("attribute.graveyard_dimension_mod_1786019556." + nameKey)
                .m_130940_(color);
    }

    /**
     * 属性名称文本：用于与种族名合并展示为 {@code 种族·属性}
     * （例如 {@code 战士·暗}）。
     */
    public MutableComponent attributeName() {
        return Component.m_237115_("attribute.graveyard_dimension_mod_1786019556.name." + nameKey)
                .m_130940_(color);
    }
}
