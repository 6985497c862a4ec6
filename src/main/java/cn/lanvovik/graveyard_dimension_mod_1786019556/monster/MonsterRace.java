/*
 * Enumerates the monster races, each with a translation key suffix and a chat color applied to its
 * displayed name.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.monster;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * 怪兽种族。
 */
public enum MonsterRace {
    DEMON  ("demon",  ChatFormatting.DARK_RED),
    ANGEL  ("angel",  ChatFormatting.WHITE),
    UNDEAD ("undead", ChatFormatting.DARK_GRAY),
    AQUATIC("aquatic", ChatFormatting.BLUE),
    BEAST  ("beast",  ChatFormatting.GREEN),
    BEAST_WARRIOR("beast_warrior", ChatFormatting.DARK_GREEN),
    PSYCHIC("psychic", ChatFormatting.LIGHT_PURPLE),
    REPTILE("reptile", ChatFormatting.DARK_BLUE),
    FIRE   ("fire",   ChatFormatting.RED),
    MAGICIAN("magician", ChatFormatting.LIGHT_PURPLE),
    WARRIOR("warrior", ChatFormatting.AQUA),
    BIRD_BEAST("bird_beast", ChatFormatting.YELLOW),
    INSECT ("insect", ChatFormatting.GOLD),
    NONE   ("none",   ChatFormatting.GRAY);

    /**
     * Appended to the race prefix, so BEAST_WARRIOR resolves to
     * race.graveyard_dimension_mod_1786019556.beast_warrior; FIRE shares the suffix fire with the
     * attribute but sits under a different prefix.
     */
    public final String nameKey;
    /**
     * Not unique per race: PSYCHIC and MAGICIAN both use LIGHT_PURPLE, so the color cannot
     * identify a race.
     */
    public final ChatFormatting color;

    MonsterRace(String nameKey, ChatFormatting color) {
        this.nameKey = nameKey;
        this.color = color;
    }

    public MutableComponent displayName() {
        return Component.m_237115_("race.graveyard_dimension_mod_1786019556." + nameKey)
                .m_130940_(color);
    }
}
